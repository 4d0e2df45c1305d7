/*
 * Holds printer-side lookup tables that turn 1-based indexes into numeric codes or names, plus one
 * builder helper. Each mapper returns a value for a fixed index range and throws
 * NullPointerException through throw null for anything else. No state is kept between calls.
 * Several tables reserve one index for 999 or "Unknown", but that position differs from table to
 * table.
 */
package app.codes;

import app.codes.CodeLists;

public final class PrinterMapper {

    /**
     * Appends both strings to the caller's builder, which stays modified, and returns the
     * builder's whole text, including anything it already held. For example, a builder holding "x"
     * with "a" and "b" returns "xab".
     */
    public static String appendPair(StringBuilder sb, String a, String b) {
        sb.append(a);
        sb.append(b);
        return sb.toString();
    }

    /**
     * Delegates to CodeLists with 12, the number of cases in mapCode12 and printLanguageName.
     */
    public static int[] getCodes12() { return CodeLists.values(12); }

    /**
     * Maps 1 and 2 to themselves, and maps 3 to 999 rather than 3.
     */
    public static int mapIndex3(int i) {
        if (i == 3) return 999;
        if (i == 2) return 2;
        if (i == 1) return 1;
        throw null;
    }

    /**
     * Gives the same results as ConfigMapper.mapIndexZero6: 1..5 drop by one and 6 gives 999.
     */
    public static int mapIndexZero6(int i) {
        if (i == 6) return 999;
        if (i == 5) return 4;
        if (i == 4) return 3;
        if (i == 3) return 2;
        if (i == 2) return 1;
        if (i == 1) return 0;
        throw null;
    }

    /**
     * Does not follow a plain shift. 2..5 give 0..3, 6 gives 5 and skips 4, 7..11 map to
     * themselves, 12 gives 13, and 1 gives 999.
     */
    public static int mapCode12(int i) {
        if (i == 12) return 13;
        if (i == 11) return 11;
        if (i == 10) return 10;
        if (i == 9) return 9;
        if (i == 8) return 8;
        if (i == 7) return 7;
        if (i == 6) return 5;
        if (i == 5) return 3;
        if (i == 4) return 2;
        if (i == 3) return 1;
        if (i == 2) return 0;
        if (i == 1) return 999;
        throw null;
    }

    /**
     * Returns its input for 1..3, but 4 gives 5 instead of 4.
     */
    public static int mapIndex4Alt(int i) {
        if (i == 4) return 5;
        if (i == 3) return 3;
        if (i == 2) return 2;
        if (i == 1) return 1;
        throw null;
    }

    /**
     * Returns every value in 1..8 unchanged and throws for 0 or 9.
     */
    public static int mapIndex8Alt(int i) {
        if (i == 8) return 8;
        if (i == 7) return 7;
        if (i == 6) return 6;
        if (i == 5) return 5;
        if (i == 4) return 4;
        if (i == 3) return 3;
        if (i == 2) return 2;
        if (i == 1) return 1;
        throw null;
    }

    /**
     * "Unknown" is the last index, 3.
     */
    public static String printModeName(int i) {
        if (i == 3) return "Unknown";
        if (i == 2) return "PrintRotate";
        if (i == 1) return "PrintNoRotate";
        throw null;
    }

    /**
     * Unlike most tables here, "Unknown" comes last at index 6.
     */
    public static String printerTypeName(int i) {
        switch (i) {
            case 1: return "Printer";
            case 2: return "CDC";
            case 3: return "CompositeCP";
            case 4: return "MassStorage";
            case 5: return "CompositeCPM";
            case 6: return "Unknown";
            default: throw null;
        }
    }

    /**
     * Index 1 is "Unknown", and the 12 cases match the count passed in getCodes12.
     */
    public static String printLanguageName(int i) {
        switch (i) {
            case 1: return "Unknown";
            case 2: return "DPL";
            case 3: return "Line";
            case 4: return "DTPL";
            case 5: return "PLZ";
            case 6: return "PLI";
            case 7: return "PLB";
            case 8: return "PLE";
            case 9: return "Auto";
            case 10: return "CPCL";
            case 11: return "EZPrint";
            case 12: return "ExPCL";
            default: throw null;
        }
    }

    /**
     * Only 1..5 are valid, and the named sources start at 3.
     */
    public static String powerSourceName(int i) {
        switch (i) {
            case 1: return "Unset";
            case 2: return "Unknown";
            case 3: return "DCOverBattery";
            case 4: return "BatteryOverDC";
            case 5: return "BatteryEliminator";
            default: throw null;
        }
    }

    /**
     * Covers 1..7, with "Unset" and "Unknown" at 1 and 2.
     */
    public static String jobStatusName(int i) {
        switch (i) {
            case 1: return "Unset";
            case 2: return "Unknown";
            case 3: return "Complete";
            case 4: return "Idle";
            case 5: return "Killed";
            case 6: return "Printing";
            case 7: return "TimeOut";
            default: throw null;
        }
    }

    /**
     * Index 1 is "None", and this table has no "Unknown" entry.
     */
    public static String interfaceName(int i) {
        switch (i) {
            case 1: return "None";
            case 2: return "Bluetooth";
            case 3: return "IrDA";
            case 4: return "Phaser";
            case 5: return "Silex";
            default: throw null;
        }
    }

    /**
     * Covers 1..10, and any other index throws NullPointerException.
     */
    public static String wifiSecurityName(int i) {
        switch (i) {
            case 1: return "Unset";
            case 2: return "Unknown";
            case 3: return "None";
            case 4: return "LEAP";
            case 5: return "WPA_PSK";
            case 6: return "WPA";
            case 7: return "WPA_LEAP";
            case 8: return "WPA2_PSK";
            case 9: return "WPA2";
            case 10: return "HostBasedEAP";
            default: throw null;
        }
    }
}
