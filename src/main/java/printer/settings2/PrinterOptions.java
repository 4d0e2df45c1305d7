/*
 * Queries the printer's option block with {PO?} and exposes each field by its one-letter code, as
 * text, a number or a flag. Device and type codes are shifted up by one into small enumerations
 * whose fallback is 1.
 */
package printer.settings2;

import printer.connection.PrinterConnection;

public final class PrinterOptions extends CommandQuery {
    public PrinterOptions(PrinterConnection c) {
        title = "Printer Options";
        commandTag = "{PO?}";
        responseTag = "{PO!";
        
        connection = c;
        
        addLabel("B", "SCR Device");
        addLabel("C", "CF Device");
        addLabel("D", "Printer Description");
        addLabel("F", "Text Fixture String");
        addLabel("I", "SPI Device");
        addLabel("M", "Manufacturing Date");
        addLabel("N", "Serial Number");
        addLabel("P", "Part Number");
        addLabel("R", "Certification Flag Status");
        addLabel("S", "SDIO Device");
        addLabel("T", "Printer Type");
    }
    
    public final String getTextFixtureString() {
        return getString("F");
    }
    
    public final long getSpiDevice() {
        return getLong("I");
    }
    
    public final void touchCfDevice() {
        getLong("C");
    }
    
    public final String getManufacturingDate() {
        return getString("M");
    }

    /**
     * "1" means true and "0" false; an absent R gives false and any other value throws.
     */
    public final boolean isCertified() {
        return getBoolean("R", "1", "0");
    }
    
    /**
     * Maps B values 0–3 to 1–4; an absent or unparsable B reads as 0 through getLong, so it also
     * yields 1, as does any out-of-range value.
     */
    public final int getScrDeviceType() {
        switch ((int)getLong("B")) {
        case 0:
            return 1;
        case 1:
            return 2;
        case 2:
            return 3;
        case 3:
            return 4;
        default:
            return 1;
        }
    }
    
    /**
     * Same shift for S over 0–4, giving 1–5, with 1 for anything else.
     */
    public final int getSdioDeviceType() {
        switch ((int)getLong("S")) {
        case 0:
            return 1;
        case 1:
            return 2;
        case 2:
            return 3;
        case 3:
            return 4;
        case 4:
            return 5;
        default:
            return 1;
        }
    }
    
    public final String getSerialNumber() {
        return getString("N");
    }
    
    public final String getPrinterDescription() {
        return getString("D");
    }
    
    public final String getPartNumber() {
        return getString("P");
    }
    
    /**
     * T values 0–8 map to 1–9; e.g. T:4 gives 5. The int cast truncates the long before the
     * switch, so only the low 32 bits decide the case.
     */
    public final int getPrinterType() {
        switch ((int)getLong("T")) {
        case 0:
            return 1;
        case 1:
            return 2;
        case 2:
            return 3;
        case 3:
            return 4;
        case 4:
            return 5;
        case 5:
            return 6;
        case 6:
            return 7;
        case 7:
            return 8;
        case 8:
            return 9;
        default:
            return 1;
        }
    }
}
