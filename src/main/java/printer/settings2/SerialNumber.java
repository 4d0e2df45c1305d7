/*
 * Queries {SN?}; its single empty-string label makes the parser return the whole reply body, e.g.
 * "{SN!ABC}" gives "ABC".
 */
package printer.settings2;

import printer.connection.PrinterConnection;

public final class SerialNumber extends CommandQuery {
    public SerialNumber(PrinterConnection c) {
        title = "Serial Number";
        commandTag = "{SN?}";
        responseTag = "{SN!";
        
        connection = c;
       
        addLabel("", "SN");
    }
    
    public final String getSerialNumber() {
        return getString("");
    }
}
