/*
 * Fetches a block of settings from the printer over the connection and parses the reply into
 * Parameter objects keyed by setting name. refresh sends the query, waits, reads up to the line
 * separator and hands the text to parseResponse, which keeps only keys found in descriptions.
 * refresh then copies the result into parameters, which the subclasses' getters read. The fields
 * the subclasses set in their constructors decide how the reply is split: an empty query gives a
 * positional, character-by-character reading, and otherwise the reply is read as ';'-separated
 * key/value segments with optional bracketed groups.
 */
package printer.settings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public abstract class SettingsReader extends SettingsBase {

    /**
     * Throws a plain Exception when no connection is set. Input is cleared before sending so that
     * bytes left from an earlier exchange are not read as part of this reply. The fixed 800 ms
     * sleep runs before the timed read, so each call takes at least 800 ms whatever timeoutMilli
     * is.
     */
    public final void refresh(int timeoutMilli) throws Exception {
        if(connection == null){
            throw new Exception("Connection is null.");
        }else{
            if(!(connection.inCharMode || connection.skipCharMode)){
                connection.ensureCharMode();
            }
            connection.clearInput();
            connection.send(query);
            Thread.sleep(800L);

            String response = connection.readUntil(lineSeparator, timeoutMilli);
            // When enabled, the parsed map replaces the old one, so keys missing from this reply
            // disappear; otherwise the new values are merged in and keys absent from this reply
            // keep their earlier values.
            if(enabled){
                // replace the reported parameters
                this.reportedParameters = parseResponse(response);
            }else{
                final HashMap<String, Parameter> result = parseResponse(response);
                for(String key : result.keySet()){
                    this.reportedParameters.put(key, result.get(key));
                }
            }
            // parameters is rebuilt from reportedParameters after the merge, so both maps hold the
            // same Parameter objects and parameters keeps no key that reportedParameters lacks.
            this.parameters.clear();
            for(String key : reportedParameters.keySet()){
                this.parameters.put(key, reportedParameters.get(key));
            }
        }
    }

    /**
     * Returns an empty map, not null, when the prefix is absent; a non-empty prefix and everything
     * before it are dropped before splitting. A repeated key within one reply throws
     * IllegalStateException and no partial map is returned.
     */
    public final HashMap<String, Parameter> parseResponse(String response){
        HashMap<String, Parameter> results;
        results = new HashMap<>();
        int indexOfPrefix = response.indexOf(prefix);
        if(indexOfPrefix == -1){
            return results;
        }else{
            if(!prefix.equals("")){
                response = response.substring(indexOfPrefix + prefix.length());
            }
        }

        if(descriptions.containsKey("")){
            results.put("", new Parameter("", response));
        }
        else if(query.equals("")){
            if(response.equals("")) return results;

            // Each character of the first line is a value keyed by its 1-based position
            response = response.replaceAll("", "");
            response = response.substring(0, response.indexOf("\r")).replace(":", "");

            for(int i = 0; i < response.length(); i++){
                final String c = response.substring(i, i + 1);
                final String k = Integer.toString(i + 1);
                final String v = c;
                if(results.containsKey(k)){
                    throw new IllegalStateException("Duplicate parameter '" + k + "' found in query '" + query + "': " + response);
                }
                if(descriptions.containsKey(k)){
                    results.put(k, new Parameter(k, v));
                }
            }

        }else if (!query.equals("")) {
    response = response.trim().replaceAll("", "");
    // Segments are handled in reply order, and each is cut into a key and a value at a fixed key
    // width; a segment shorter than that width makes substring throw.
    final ArrayList<String> vals = new ArrayList<>(Arrays.asList(response.split(";")));

    int rcvd_params = 0;
    for (String val : vals) {
        String k,v;

        if(val.contains("") && val.indexOf("") == 0){
            k = val.substring(0, 4);
            v = val.substring(4);
        }
        else if(val.contains("")){
            k = val.substring(0, 3);
            v = val.substring(3);
        }
        else if(val.contains("")){
            if(val.contains("")){
                val = val.replace(" ", "");
                // In the eight- and seven-character forms the spaces are removed first, and the
                // one character right after the key is skipped.
                k = val.substring(0, 8);
                v = val.substring(9);
            }else if(val.contains("")){
                val = val.replace(" ", "");
                k = val.substring(0, 7);
                v = val.substring(8);
            }else{
                // Here the key is the three characters starting at the marker, and the value
                // starts five characters after it, so the two characters after the key are
                // skipped.
                k = val.substring(val.indexOf(""), val.indexOf("") + 4 - 1);
                v = val.substring(val.indexOf("") + 4 + 1);
            }
        }
        else if(val.contains("") || val.contains("") || val.contains("") ||
                val.contains("") || val.contains("") || val.contains("GMT") ||
                val.contains("") || val.contains("")){
            // A segment such as GMT250 that reaches this rule yields key GMT and value 250.
            k = val.substring(0, 3);
            v = val.substring(3);
        }else{
            k = val.substring(0, 2);
            v = val.substring(2);
        }


        if(results.containsKey(k)){
            throw new IllegalStateException("Duplicate parameter '" + k + "' found in query '" + query + "': " + response);
        }
        // A described key is stored whole and counted toward the early stop. An undescribed key is
        // treated as a group whose value holds comma-separated entries joined by ':'.
        if(descriptions.containsKey(k)){
            results.put(k, new Parameter(k, v));
            rcvd_params++;
        }else{
            // Strip the surrounding brackets

            int indexOfBracket = v.indexOf("[");
            // Everything up to the first '[' and from the last ']' on is cut away, so [A,1:B,2]
            // becomes A,1:B,2.
            if(!(v.length() == 0) && !(indexOfBracket == -1)){
                v = v.substring(indexOfBracket + 1);
            }
            indexOfBracket = v.lastIndexOf("]");
            if(!(indexOfBracket == -1)){
                v = v.substring(0, indexOfBracket);
            }

            // This test fails only when a key meets its listed code, as XX with code 8. Those
            // pairs go on to the quote-aware split below, while every other group is handled in
            // this block and then skips that split through continue.
            if((!k.equals("") || code != 3) && (!k.equals("") || code != 1) &&
                    (!k.equals("") || code != 2) && (!k.equals("") || code != 7) &&
                    (!k.equals("XX") || code != 8) && (!k.equals("") || code != 9) &&
                    (!k.equals("") || code != 10)){

                if(k.equals("") && code == 4){
                    indexOfBracket = v.indexOf("");
                    if(!(v.length() == 0) && !(indexOfBracket == -1)){
                        v = v.substring(indexOfBracket + 2);
                    }
                    indexOfBracket = v.indexOf("");
                    if(!(indexOfBracket == -1)){
                        v = v.substring(0, indexOfBracket);
                    }else{
                        indexOfBracket = v.indexOf("]WIFI");
                        if(!(indexOfBracket == -1)){
                            v = v.substring(0, indexOfBracket);
                        }
                    }
                }else if(k.equals("") && code == 6){
                    indexOfBracket = v.indexOf("");
                    if(!(v.length() == 0) && !(indexOfBracket == -1)){
                        v = v.substring(indexOfBracket + 3);
                    }
                    indexOfBracket = v.indexOf("]");
                    if(!(indexOfBracket == -1)){
                        v = v.substring(0, indexOfBracket);
                    }
                }
                else if(k.equals("")) {
                    if(code == 5) {
                        // The markers are tried in the listed order and the first one present
                        // wins. The value keeps what follows that marker up to the next ']', so a
                        // value x WIFI[G[A,1] gives A,1.
                        indexOfBracket = v.contains("WIFI[G[") ? v.indexOf("WIFI[G[") :
                                v.contains("WIFI[DO1[") ? v.indexOf("WIFI[DO1[") :
                                v.contains("WIFI[SV1[") ? v.indexOf("WIFI[SV1[") :
                                v.contains("WIFI[DV1[") ? v.indexOf("WIFI[DV1[") :
                                v.contains("WIFI[DV2[") ? v.indexOf("WIFI[DV2[") :  indexOfBracket;

                        final String match = v.contains("WIFI[G[") ? "WIFI[G[" :
                                v.contains("WIFI[DO1[") ? "WIFI[DO1[" :
                                v.contains("WIFI[SV1[") ? "WIFI[SV1[" :
                                v.contains("WIFI[DV1[") ? "WIFI[DV1[" :
                                v.contains("WIFI[DV2[") ? "WIFI[DV2[" :
                                "";
                        if (!(v.length() == 0) && !(indexOfBracket == -1)) {
                            v = v.substring(indexOfBracket + match.length());
                        }
                        indexOfBracket = v.indexOf("]");
                        if (!(indexOfBracket == -1)) {
                            v = v.substring(0, indexOfBracket);
                        }
                    }
                }

                if(k.equals("") && (code == 6 || code == 4 || code == 5)){
                    final String[] vals2 = v.split(":");
                    for(final String v2 : vals2){
                        if(v2.equals(""))continue;
                        int ci = v2.indexOf(",");
                        // Each ':' piece must contain a comma: the text before the first comma is
                        // the key and the rest is the value, and a piece without a comma makes
                        // substring throw.
                        String k2 = v2.substring(0, ci);
                        String v22 = v2.substring(ci + 1);
                        if(results.containsKey(k2)){
                            throw new IllegalStateException("Duplicate parameter '" + k + "' found in query '" + query + "': " + response);
                        }
                        if(descriptions.containsKey(k2)){
                            results.put(k2, new Parameter(k2, v22));
                            rcvd_params++;
                        }
                    }
                }
                if(rcvd_params >= descriptions.size()) break;
                continue;
            }

            // XX entries are reformatted before they are split
            if(k.equals("XX") && code == 8){
                // The replacement builds one entry 4,g1&g2&g3 from the pattern's groups, joining
                // them with & so that the colon split below keeps them together.
                v = v.replaceAll("",
                        "4,$1&$2&$3").replaceAll("", "");
            }

            // Split on ':' outside single quotes
            final String[] vals2 = v.split(":(?=([^']*'[^']*')*[^']*$)");


            for(final String v2 : vals2){
                if(v2.equals(""))continue;

                int ci = v2.indexOf(",");
                String k2 = v2.substring(0, ci);
                String v22 = v2.substring(ci + 1);

                if(k.equals("XX") && code == 8){
                    if(k2.equals("4") || k2.equals("")){
                        // Undoes the & joining from the reformat above: an entry 4,a&b&c is stored
                        // under key 4 as a:b:c.
                        v22 = v22.replace("&", ":");
                    }

                }

                // The duplicate check spans the whole reply, so a nested key that repeats a key
                // stored earlier, nested or not, also throws.
                if(results.containsKey(k2)){
                    throw new IllegalStateException("Duplicate parameter '" + k + "' found in query '" + query + "': " + response);
                }
                if(descriptions.containsKey(k2)){
                    results.put(k2, new Parameter(k2, v22));
                    rcvd_params++;
                }

            }
        }

        // Stop once every described parameter has been read
        if(rcvd_params >= descriptions.size()) break;
    }
}
else{
    int indexOfModule = response.indexOf("Module: ");
    if (indexOfModule == -1) return results;
    response = response.substring(indexOfModule + 8);
    int firstIndexOfFonts = response.indexOf("INTERNAL FONTS:\r");
    if(firstIndexOfFonts == -1) return results;
    String fontsString = response.substring(firstIndexOfFonts);
    response = response.substring(0, firstIndexOfFonts);

    final ArrayList<String> vals = new ArrayList<>(Arrays.asList(response.split("Module: ")));
    // Add the INTERNAL FONTS string segment
    vals.add(fontsString);

    for(String val : vals){
        String k, v;

        int fontsIndex = val.indexOf("INTERNAL FONTS:\r");
        if(fontsIndex != -1){
            v = val.substring(fontsIndex + 16);
            k = "Internal Fonts";
        }else {
            k = val.substring(0, 1);
            v = val.substring(2);
        }

        if(results.containsKey(k)){
            throw new IllegalStateException("Duplicate parameter '" + k + "' found in query '" + query + "': " + response);
        }
        if(descriptions.containsKey(k)){
            results.put(k, new Parameter(k, v));
        }
    }
}

// The map holds only described keys and is empty rather than null when nothing matched.
return results;
}
}
