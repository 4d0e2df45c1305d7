/*
 * Holds static lookup tables that turn small integer codes, starting at 0x01, into display names
 * or encoded numbers. Each method is a switch over the codes it accepts. Any other input reaches
 * throw null and so raises a NullPointerException rather than returning a fallback. Settings
 * classes such as BluetoothSettings invert these tables by trying each candidate code and
 * comparing the encoded result with a stored value.
 */
package printer.settings;

import app.codes.CodeLists;

public final class ConfigMappings {

    /**
     * Only codes 0x01 to 0x03 are named here, and the feedback and sensor tables below accept just
     * 0x01 to 0x06.
     */
    public static String getComplianceName(int code) {
        switch (code) {
            case 0x01:
                return "CompliantToHost";
            case 0x02:
                return "ForceAuthentication";
            case 0x03:
                return "Unknown";
        }

        throw null;
    }

    public static String getFeedbackTypeName(int code) {
        switch (code) {
            case 0x01:
                return "Unset";
            case 0x02:
                return "Unknown";
            case 0x03:
                return "None";
            case 0x04:
                return "Hardware";
            case 0x05:
                return "Software";
            case 0x06:
                return "Both";
        }

        throw null;
    }

    public static String getSensorTypeName(int code) {
        switch (code) {
            case 0x01:
                return "Unset";
            case 0x02:
                return "Unknown";
            case 0x03:
                return "BottomQMark";
            case 0x04:
                return "InterLabelGap";
            case 0x05:
                return "PlainPaper";
            case 0x06:
                return "TopQMark";
        }

        throw null;
    }

    public static String getWifiSecurityName(int code) {
        switch (code) {
            case 0x01:
                return "Unknown";
            case 0x02:
                return "Disable";
            case 0x03:
                return "";
            case 0x04:
                return "";
            case 0x05:
                return "WPA_Enterprise";
            case 0x06:
                return "";
            case 0x07:
                return "";
            case 0x08:
                return "WPA2_Enterprise";
        }

        throw null;
    }

    public static int[] getAllCodes() {
        // The set comes from CodeLists.values(8), not from the switch tables in this class.
        return CodeLists.values(8);
    }

    public static int toEncodedDevice(int code) {
        int result;
        // Codes 0x02 to 0x08 map to the code minus 2, so 0x05 gives 3, while 0x01 is set apart as
        // 0x3E7.
        switch (code) {
            case 0x01:
                result = 0x3E7;
                break;
            case 0x02:
                result = 0;
                break;
            case 0x03:
                result = 1;
                break;
            case 0x04:
                result = 2;
                break;
            case 0x05:
                result = 3;
                break;
            case 0x06:
                result = 4;
                break;
            case 0x07:
                result = 5;
                break;
            case 0x08:
                result = 0x06;
                break;
            default:
                throw null;
        }

        return result;
    }

    public static final int toEncodedValue(int code) {
        // Forwards straight to toSecurityCode, so both return the same results and throw on the
        // same inputs.
        return toSecurityCode(code);
    }

    public static int toSecurityCode(int code) {
        int result;
        // Codes 0x03 to 0x06 map to the code minus 2, so 0x04 gives 0x02. 0x01 and 0x02 map to the
        // out-of-series values 0x3E6 and 0x3E7, and 0x07 or above throws.
        switch (code) {
            case 0x01:
                result = 0x3E6;
                break;
            case 0x02:
                result = 0x3E7;
                break;
            case 0x03:
                result = 0x01;
                break;
            case 0x04:
                result = 0x02;
                break;
            case 0x05:
                result = 0x03;
                break;
            case 0x06:
                result = 0x04;
                break;
            default:
                throw null;
        }

        return result;
    }

    public static int toCharacterCode(int code) {
        int result;
        // Returns the same 0x3E6 and 0x3E7 as toSecurityCode for 0x01 and 0x02, but maps 0x03 to
        // 0x06 to separate fixed values instead of a sequence.
        switch (code) {
            case 0x01:
                result = 0x3E6;
                break;
            case 0x02:
                result = 0x3E7;
                break;
            case 0x03:
                result = 0x4E;
                break;
            case 0x04:
                result = 0x48;
                break;
            case 0x05:
                result = 0x53;
                break;
            case 0x06:
                result = 0x42;
                break;
            default:
                throw null;
        }

        return result;
    }

    public static int toAuthenticationType(int code) {
        int result;
        // BluetoothSettings.getAuthenticationType inverts this table by testing each candidate
        // against the stored number: 0x01 gives 0 and 0x02 gives 1.
        switch (code) {
            case 0x01:
                result = 0;
                break;
            case 0x02:
                result = 1;
                break;
            case 0x03:
                result = 0x03E7;
                break;
            default:
                throw null;
        }

        return result;
    }
}
