/*
 * Reads printhead details with {PH?}: resolution, widths, pin count and print time as whole
 * numbers, the model as text and the temperature as a decimal.
 */
package printer.settings2;

import printer.connection.PrinterConnection;

public final class PrintheadStatus extends CommandQuery {
    public PrintheadStatus(PrinterConnection c) {
        title = "Printhead Status";
        commandTag = "{PH?}";
        responseTag = "{PH!";
        
        connection = c;
       
        addLabel("DD", "DPI");
        addLabel("M", "Printhead Model");
        addLabel("PINS", "Printhead Pins");
        addLabel("PT", "Print Time");
        addLabel("T", "Printhead Temperature");
        addLabel("TD", "Printhead Width");
        addLabel("W", "Page Width");
    }
    
    public final long getDpi() {
        return getLong("DD");
    }
    
    public final long getPageWidth() {
        return getLong("W");
    }
    
    public final long getPrintTime() {
        return getLong("PT");
    }
    
    public final String getPrintheadModel() {
        return getString("M");
    }
    
    public final long getPinCount() {
        return getLong("PINS");
    }
    
    /**
     * getDouble keeps only the leading digits, minus signs and dots, so a value such as "38.5x"
     * reads as 38.5 and an absent T reads as 0.
     */
    public final double getTemperature() {
        return getDouble("T");
    }
    
    public final long getPrintheadWidth() {
        return getLong("TD");
    }
}
