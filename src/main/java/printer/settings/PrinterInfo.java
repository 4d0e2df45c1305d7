/*
 * Reads the printer-information report: the constructor names it, stores the connection and
 * registers a label for each key, and a few getters return version and serial fields as raw text.
 * Only seven of the registered keys have getters here; the others have labels but no getter in
 * this class.
 */
package printer.settings;

import printer.connection.PrinterConnection;

// Code 8
public final class PrinterInfo extends SettingsReader {
    public PrinterInfo(PrinterConnection printerConnection) {
        title = "Printer Information";
        code = 8;
        connection = printerConnection;

        // Keys are case-sensitive strings that mix multi-letter names with single characters, so
        // "A" (Last Error String), "A1" and "A3" are all separate entries.
        addDescription("ZN", "Serial Number");
        addDescription("V1", "Boot 1 Version");
        addDescription("P1", "Boot 1 Part Number");
        addDescription("A1", "Boot 1 Architecture");
        addDescription("V2", "Boot 2 Version");
        addDescription("P2", "Boot 2 Part Number");
        addDescription("A2", "Boot 2 Architecture");
        addDescription("VER", "Version Information");
        addDescription("A3", "Firmware Architecture");
        addDescription("AVR_VER", "AVR Version Information");
        addDescription("xAVR_VER", "xAVR Version Information");
        // Single-character keys run through the digits "0" to "9" and then the letters "A" to "V",
        // each one its own entry.
        addDescription("0", "Firmware Version");
        addDescription("1", "Build Date/Time");
        addDescription("2", "Model Number");
        addDescription("3", "Current Date");
        addDescription("4", "Current Time");
        addDescription("5", "Current Epoch Time");
        addDescription("6", "Firmware Build");
        addDescription("7", "External Power Connected");
        addDescription("8", "Dot Density (dots/inch)");
        addDescription("9", "Print Head Width");
        addDescription("A", "Last Error String");
        addDescription("B", "LCD Error String 1");
        addDescription("C", "LCD Error String 2");
        addDescription("D", "LCD Error Number");
        addDescription("E", "Auto Update Error String");
        addDescription("F", "Printer Model");
        addDescription("G", "Absolute Counter");
        addDescription("H", "Absolute Counter Date");
        addDescription("I", "Resettable Counter");
        addDescription("J", "Resettable Counter Date");
        addDescription("K", "Error Script String");
        addDescription("L", "Lua Current State");
        addDescription("M", "Printhead Temperature");
        addDescription("N", "PCB Temperature");
        addDescription("O", "Battery 1 Voltage");
        addDescription("P", "Battery 2 Voltage");
        addDescription("Q", "Printer Unique ID");
        addDescription("R", "Absolute Label Count");
        addDescription("S", "Resettable Label Count");
        addDescription("T", "Sensor Board Humidity");
        addDescription("U", "Sensor Board Temperature");
        addDescription("V", "Motor Temperature");
    }

    //region Bindings
    public final String getAvrVersion() {
        // Returns the text of AVR_VER unchanged; the lowercase-prefixed xAVR_VER is a different
        // key, read by getXavrVersion.
        return getText("AVR_VER");
    }

    public final String getBoot1PartNumber() {
        return getText("P1");
    }

    public final String getBoot1Version() {
        return getText("V1");
    }

    public final String getBoot2Version() {
        return getText("V2");
    }

    /**
     * The serial number lives under the two-letter key ZN, not under any of the single-character
     * keys.
     */
    public final String getSerialNumber() {
        return getText("ZN");
    }

    public final String getVersionInformation() {
        return getText("VER");
    }

    public final String getXavrVersion() {
        return getText("xAVR_VER");
    }
    //endregion
}
