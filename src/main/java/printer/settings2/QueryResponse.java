/*
 * Base for one printer status query: holds the tags, a connection, the code-to-label table and the
 * parameters from the latest reply. Subclasses register labels in their constructors,
 * applyResponse fills params through the overridable parseParams, and the typed getters read
 * params with fixed fallbacks for absent codes. toString renders labeled codes in registration
 * order and then any codes that have no label.
 */
package printer.settings2;

import printer.connection.PrinterConnection;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class QueryResponse implements Serializable {
    /**
     * A non-static inner class, so each instance keeps a reference to the query that created it.
     */
    public final class QueryParam implements Serializable {
        public String name;
        public String value;
        
        public QueryParam(String n, String v) {
            name = n;
            value = v;
        }
    }
    
    // the title
    public String title;
    
    // the connection for this query
    public transient PrinterConnection connection = null;
    
    // the command and response tags
    public String commandTag;
    public String responseTag;
    
    /**
     * Maps each parameter code to its display label; an empty-string code makes CommandQuery keep
     * the whole reply body as one value.
     */
    public HashMap<String, String> labels = new HashMap<String, String>();
    /**
     * Raw list holding codes in addLabel order, since the HashMap keeps no order; toString walks
     * it.
     */
    public ArrayList labelOrder = new ArrayList();
    
    /**
     * parsedParams is the map returned by the last parse, while params is a separate map refilled
     * with the same entries; getters read params and hasData checks parsedParams.
     */
    public HashMap<String, QueryParam> parsedParams = new HashMap<String, QueryParam>();
    public HashMap<String, QueryParam> params = new HashMap<String, QueryParam>(); 
    
    public HashMap<String, QueryParam> parseParams(String input) {
        HashMap<String, QueryParam> ret = new HashMap<String, QueryParam>();
        
        // Default format: comma-separated name:value pairs over the whole input, with no tag
        // stripping; e.g. "A:1,B:x" gives A=1 and B=x.
        Matcher matcher = Pattern.compile("([^:]+):([^,]*),*").matcher(input);
        
        while (matcher.find()) {
            String name = matcher.group(1);
            String value = matcher.group(2);
            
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

    public final void addLabel(String name, String label) {
        labels.put(name, label);
        labelOrder.add(name);
    }

    /**
     * Absent codes read as false; a present value matching neither string throws
     * IllegalArgumentException.
     */
    public final boolean getBoolean(String name, String trueVal, String falseVal) {
        if (!params.containsKey(name)) return false;
        
        String value = params.get(name).value;
        if (value.equals(trueVal)) {
            return true;
        }
        else if (value.equals(falseVal)) {
            return false;
        }
        else {
            throw new IllegalArgumentException("Boolean value should have been \"" + 
                                               trueVal + "\" or \"" + 
                                               falseVal + "\" but instead was \"" + 
                                               value + "\".");                                                                 
        }
    }
    
    public final double getDouble(String name) {
        if (!params.containsKey(name)) return 0;
        
        String value = params.get(name).value;
        
        // Example: "-12.5mm" keeps "-12.5" and returns -12.5; "abc" keeps "", parsing fails and 0
        // is returned, as it is for any malformed run such as "1-2".
        int index = 0;
        while (index < value.length() && 
               (value.charAt(index) >= '0' && value.charAt(index) <= '9' || 
               value.charAt(index) == '-' || value.charAt(index) == '.')) {
            index++;
        }
        
        String valueString = value.substring(0, index);
        
        try {
            return Double.parseDouble(valueString);
        }
        catch (Exception x) {
            return 0;
        }
    }
    
    public final long getLong(String name) {
        if (!params.containsKey(name)) return 0;
        
        String value = params.get(name).value;
        
        // Same leading scan without the dot, so "300dpi" gives 300 and "1.5" stops at "1"; values
        // beyond long range also fall back to 0.
        int index = 0;
        while (index < value.length() && 
               (value.charAt(index) >= '0' && value.charAt(index) <= '9' || 
               value.charAt(index) == '-')) {
            index++;
        }
        
        String valueString = value.substring(0, index);
        
        try {
            return Long.parseLong(valueString);
        }
        catch (Exception x) {
            return 0;
        }
    }
    
    public final String getString(String name) {
        if (!params.containsKey(name)) return null;
        
        return params.get(name).value;
    }
    
    public final String getValue(String name) {
        if (!params.containsKey(name)) return null;
        
        return params.get(name).value;
    }
    
    public final void applyResponse(String response) {
        parsedParams = parseParams(response);
        
        // params is cleared before copying, so codes missing from a new reply do not survive from
        // an earlier one.
        params.clear();
        for (String key : parsedParams.keySet()) {
            params.put(key, parsedParams.get(key));
        }
    }
    
    public final boolean hasParam(String name) { 
        return params.containsKey(name);
    }
    
    public final boolean hasData() {
        return parsedParams.size() > 0;
    }
    
    @Override
    public final String toString() {
        String s = "";
        s += title + "\n";
        
        // do predefined labels
        for (Object label : labelOrder) {
            String name = (String)label;
            if (!params.containsKey(name)) continue;
            
            s += labels.get(name) + "(" + params.get(name).name + "):" + params.get(name).value + "\n";
        }
        
        // find extra labels
        String extra = "";
        // Unlabeled codes follow in HashMap iteration order, each tab-indented and marked as
        // unknown.
        for (QueryParam param : params.values()) {
            if (!labels.containsKey(param.name)) {
                extra += "\t*** Unknown Parameter(" + param.name + "): " + param.value + "\n";
            }
        }
        
        s += extra;
        
        return s;
    }
}
