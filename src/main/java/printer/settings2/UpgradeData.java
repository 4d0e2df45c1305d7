/*
 * Queries firmware upgrade settings with {CU?}: file path, server address and version as text, the
 * port as a number and the data type as an enumeration.
 */
package printer.settings2;

import printer.connection.PrinterConnection;

public final class UpgradeData extends CommandQuery {
    public UpgradeData(PrinterConnection c) {
        title = "Upgrade Data";
        commandTag = "{CU?}";
        responseTag = "{CU!";
        
        connection = c;
       
        addLabel("F", "Path and File");
        addLabel("I", "Server IP Address");
        addLabel("P", "Server Port");
        addLabel("T", "Data Type");
        addLabel("V", "Upgrade Package Version");
    }
    
    public final int getDataType() {
        // Absent T gives 1; "0", "1" and "255" give 3, 4 and 5, and any other value gives 2.
        return !hasParam("T") ?  
                1 :
                getValue("T").equals("0") ?  
                3 :
                getValue("T").equals("1") ?  
                4 :
                getValue("T").equals("255") ?  
                5 : 2;
    }
    
    public final String getPathAndFile() {
        return getString("F");
    }
    
    public final String getServerIp() {
        return getString("I");
    }
    
    /**
     * An absent or non-numeric port reads as 0.
     */
    public final long getServerPort() {
        return getLong("P");
    }
    
    public final String getUpgradeVersion() {
        return getString("V");
    }
}
