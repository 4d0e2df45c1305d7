/*
 * Queries the smart card setup with {SC?} and returns each code as raw text, or null when absent,
 * except EN, which is read as an on/off flag.
 */
package printer.settings2;

import printer.connection.PrinterConnection;

public final class SmartCardConfig extends CommandQuery {
    public SmartCardConfig(PrinterConnection c) {
        title = "Smart Card Configuration";
        commandTag = "{SC?}";
        responseTag = "{SC!";
        
        connection = c;
       
        addLabel("C", "Command Format");
        addLabel("EN", "Enabled");
        addLabel("MT", "Memory Type");
        addLabel("R", "Response Format");
        addLabel("SP", "Protocol");
        addLabel("ST", "Type");
    }
    
    public final String getCommandFormat() {
        return getString("C");
    }
    
    /**
     * "ON" is true and "OFF" false; an absent EN gives false and any other text throws.
     */
    public final boolean isEnabled() {
        return getBoolean("EN", "ON", "OFF");
    }
    
    public final String getMemoryType() {
        return getString("MT");
    }
    
    public final String getProtocol() {
        return getString("SP");
    }
    
    public final String getResponseFormat() {
        return getString("R");
    }
    
    public final String getType() {
        return getString("ST");
    }
}
