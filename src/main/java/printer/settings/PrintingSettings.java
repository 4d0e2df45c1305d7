/*
 * Reads the printing report: the constructor sets the title and connection and registers
 * two-letter keys. Offsets, fine-tune, darkness, contrast and heat come back as whole numbers, and
 * the four speeds as doubles through getLevel. Unlike the other readers it assigns no code, so it
 * keeps whatever value the superclass gives.
 */
package printer.settings;

import printer.connection.PrinterConnection;

public final class PrintingSettings extends SettingsReader{
    public PrintingSettings(PrinterConnection printerConnection) {
        title = "Printing Settings";
        connection = printerConnection;

        addDescription("BD", "Backup Delay");
        addDescription("RO", "Row Offset");
        addDescription("CO", "Column Offset");
        addDescription("RF", "Row Adjust Fine Tune");
        addDescription("CF", "Column Adjust Fine Tune");
        addDescription("PJ", "Present Fine Tune");
        addDescription("DK", "Darkness");
        addDescription("PC", "Contrast Level");
        addDescription("HE", "Heat");
        addDescription("BS", "Backup Speed");
        addDescription("SS", "Feed Speed");
        // The print-speed key is "pS" with a lowercase p, and getPrintSpeed must use the same
        // spelling.
        addDescription("pS", "Print Speed");
        addDescription("FS", "Slew Speed");
    }
    
    //region Bindings
    public final long getBackupDelay(){
        return getLong("BD");
    }

    /**
     * Speeds go through getLevel, which maps a letter code to a numeric level, so they return
     * double rather than long.
     */
    public final double getBackupSpeed(){
        return getLevel("BS");
    }

    public final long getColumnAdjustFineTune() {
        return getLong("CF");
    }

    public final long getColumnOffset() {
        return getLong("CO");
    }

    public final long getContrastLevel() {
        return getLong("PC");
    }

    public final long getDarkness() {
        return getLong("DK");
    }

    public final double getFeedSpeed() {
        return getLevel("SS");
    }

    public final long getHeat(){
        return getLong("HE");
    }

    public final long getPresentFineTune(){
        return getLong("PJ");
    }

    public final double getPrintSpeed(){
        return getLevel("pS");
    }

    public final long getRowAdjustFineTune(){
        return getLong("RF");
    }

    public final long getRowOffset(){
        return getLong("RO");
    }

    public final double getSlewSpeed(){
        return getLevel("FS");
    }
    //endregion
}
