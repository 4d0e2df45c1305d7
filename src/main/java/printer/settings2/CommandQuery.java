/*
 * Sends a brace-tagged query over a printer connection and turns the reply into named parameters.
 * sendQuery opens the connection if it is neither open nor opening, clears pending input, writes
 * ESC plus commandTag, reads up to a closing brace and hands the text to applyResponse, which
 * calls the parseParams override here. That override drops everything before responseTag and from
 * the first "}" on, then splits the body into name:value pairs separated by ";" or, for {MR?}, by
 * "|".
 */
package printer.settings2;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class CommandQuery extends QueryResponse {
    @Override
    public final HashMap<String, QueryParam> parseParams(String input) {
        HashMap<String, QueryParam> ret = new HashMap<String, QueryParam>();
        
        // For {MR?}, a reply that lacks the response tag but contains "{N}" is replaced by a fixed
        // body listing T1, T2 and T3 with empty values, and parsing continues on that text.
        if (commandTag.equals("{MR?}") && !input.contains(responseTag) && input.contains("{N}")) {
            input = "{T1:|T2:|T3:}";
        }
        
        // Example: "..{PO!B:1;N:42}" becomes "B:1;N:42"; a missing tag or a missing closing brace
        // yields an empty map.
        int responseIndex = input.indexOf(responseTag);
        if (responseIndex == -1) return ret;
        input = input.substring(responseIndex + responseTag.length());
        int endIndex = input.indexOf("}");
        if (endIndex == -1) return ret;    
        input = input.substring(0, endIndex);
        
        // a single unnamed label takes the whole response body
        if (labels.containsKey("")) {
            ret.put("", new QueryParam("", input)); 
            return ret;
        }
        
        Pattern pattern;
        if (commandTag.equalsIgnoreCase("{MR?}")) {
            pattern = Pattern.compile("([^:]+):([^|]*)\\|*");
        }
        else {
            pattern = Pattern.compile("([^:]+):([^;]*);*");
        }
        
        Matcher matcher = pattern.matcher(input);
        
        while (matcher.find()) {
            String name = matcher.group(1);
            String value = matcher.group(2);
            
            // A repeated name aborts the whole parse rather than keeping either value.
            if (ret.containsKey(name)) {
                throw new IllegalStateException("Duplicate parameter '" + name + "' found in query '" + commandTag + "': " + input);
            }
            
            if (labels.containsKey(name)) {
                ret.put(name, new QueryParam(name, value));
            }
            else {
                ret.put(name, new QueryParam(name, value));
            }
        }
        
        return ret;
    }
    
    public final void sendQuery(int timeout) throws Exception {
        if (connection == null) {
            throw new Exception("Connection is null.");
        }
        
        if (!connection.isOpen && !connection.isOpening) {
            connection.open();
        }
        
        connection.clearInput();
        connection.send("\033" + commandTag); 
        String response = connection.readUntil("}", timeout);
        
        applyResponse(response);
    }
}
