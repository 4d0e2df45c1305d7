/*
 * Queries component version strings with {VR?} and returns each one as raw text, or null when the
 * printer leaves it out.
 */
package printer.settings2;

import printer.connection.PrinterConnection;

public final class VersionInfo extends CommandQuery {
    public VersionInfo(PrinterConnection c) {
        title = "Version Information";
        commandTag = "{VR?}";
        responseTag = "{VR!";
        
        connection = c;
       
        addLabel("B", "Boot Version");
        addLabel("C", "Comm Controller Version");
        addLabel("D", "Download Version");
        addLabel("F", "Firmware Version");
        addLabel("H", "Hardware Controller Version");
        // Codes may include hyphens; names run up to the colon, so "S1-SCR:..." is kept whole.
        addLabel("S1-SCR", "SCR Version");
        addLabel("T", "Build Timestamp");
    }
    
    public final String getBootVersion() {
        return getString("B");
    }
    
    /**
     * The timestamp is returned unparsed, in whatever text the printer sends.
     */
    public final String getBuildTimestamp() {
        return getString("T");
    }
    
    public final String getCommVersion() {
        return getString("C");
    }
    
    public final String getDownloadVersion() {
        return getString("D");
    }
    
    public final String getFirmwareVersion() {
        return getString("F");
    }
    
    public final String getHardwareVersion() {
        return getString("H");
    }
    
    public final String getScrVersion() {
        return getString("S1-SCR");
    }
}
