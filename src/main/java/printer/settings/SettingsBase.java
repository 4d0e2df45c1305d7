package printer.settings;

import printer.connection.PrinterConnection;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public abstract class SettingsBase implements Serializable {
    public String title;
    public transient PrinterConnection connection = null;
    public HashMap<String, String> descriptions = new HashMap<>();
    public ArrayList keys = new ArrayList<>();
    public HashMap<String, Parameter> reportedParameters = new HashMap<>();
    public HashMap<String, Parameter> parameters = new HashMap<>();
    public String query = "\u0002KcQQQ\r\n";
    public Boolean enabled = true;
    public String prefix = "Kc";
    public String lineSeparator = "\r\n";
    public int code = 11;

    public final void addDescription(String key, String description) {
        this.descriptions.put(key, description);
        this.keys.add(key);
    }
    
    public final class Parameter implements Serializable{
        public String key;
        public String value;

        public Parameter(String key, String value){
            this.key = key;
            this.value = value;
        }
    }

    // Maps a single-letter level code to its numeric value; 0 when absent or unknown
    public final double getLevel(String key) {
        if (parameters.containsKey(key)) {
            String text = parameters.get(key).value;

            switch (text) {
                case "A":
                    return 1;
                case "B":
                    return 1.5;
                case "C":
                    return 2;
                case "D":
                    return 2.5;
                case "E":
                    return 3;
                case "F":
                    return 3.5;
                case "G":
                    return 4;
                case "H":
                    return 4.5;
                case "I":
                    return 5;
                case "J":
                    return 5.5;
                case "K":
                    return 6;
                case "L":
                    return 6.5;
                case "M":
                    return 7;
                case "N":
                    return 7.5;
                case "O":
                    return 8;
                case "P":
                    return 8.5;
                case "Q":
                    return 9;
                case "R":
                    return 9.5;
                case "S":
                    return 10;
                case "T":
                    return 10.5;
                case "U":
                    return 11;
                case "V":
                    return 11.5;
                case "W":
                    return 12;
                case "X":
                    return 13;
                case "Y":
                    return 14;
                case "Z":
                    return 15;
                case "a":
                    return 16;
                case "b":
                    return 17;
                case "c":
                    return 18;
                case "d":
                    return 19;
                case "e":
                    return 20;
                default:
                    return 0;
            }
        }

        return 0;
    }

    public final boolean getFlag(String key, String yesValue, String noValue) {
        if (parameters.containsKey(key)) {
            String text = parameters.get(key).value;

            if (text.equals(yesValue)) return true;
            if (text.equals(noValue)) return false;

            throw new IllegalArgumentException("Boolean value should have been \"" + yesValue + "\" or \"" + noValue + "\" but instead was \"" + text + "\".");
        }

        return false;
    }

    // Parses the leading signed-number part of the value; 0 when absent or unparsable
    public final long getLong(String key) {
        if (parameters.containsKey(key)) {
            String text = parameters.get(key).value;

            int i = 0;

            for (; i < text.length(); i++) {
                if (!((text.charAt(i) >= '0' && text.charAt(i) <= '9') || text.charAt(i) == '-' || text.charAt(i) == '+'))
                    break;
            }

            text = text.substring(0, i);

            try {
                return Long.parseLong(text);
            } catch (Exception e) {
                return 0;
            }
        }

        return 0;
    }

    public final String getText(String key) {
        return parameters.containsKey(key) ? parameters.get(key).value : null;
    }

    @Override
    public final String toString() {
        String text = "";

        text += this.title + "\n";

        for (String key : (ArrayList<String>) this.keys) {
            if (this.parameters.containsKey(key)) {
                text += this.descriptions.get(key) + "(" + this.parameters.get(key).key + "):" + this.parameters.get(key).value + "\n";
            }
        }

        String unknown = "";

        for (Parameter parameter : this.parameters.values()) {
            if (!this.descriptions.containsKey(parameter.key)) {
                unknown += "\t*** Unknown Parameter(" + parameter.key + "): " + parameter.value + "\n";
            }
        }

        return text + unknown;
    }

    public final boolean hasKey(String key) {
        return parameters.containsKey(key);
    }

    public final boolean hasExtraParameters() {
        return reportedParameters.size() > 0;
    }
}
