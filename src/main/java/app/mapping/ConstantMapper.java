/*
 * Each translator is a stateless switch over 1-based codes, so 0 and negative codes fall outside
 * every table and need no setup beforehand. The two factory methods delegate to CodeLists with the
 * same argument.
 */
package app.mapping;

import app.codes.CodeLists;

/**
 * Stateless table lookups that translate integer codes into sentinel values or
 * human-readable strings. All methods except toTokenName throw a
 * NullPointerException when their argument falls outside the known codes.
 */
public final class ConstantMapper {

    /**
     * createSlotArray and createTableArray make identical calls, so the two differ only in name.
     */
    public static int[] createSlotArray() {
        return CodeLists.values(9);
    }

    public static int[] createTableArray() {
        return CodeLists.values(9);
    }

    /**
     * Codes 1 and 2 map to 0 and 1, while code 3 yields 999 rather than continuing that sequence,
     * and any code above 3 throws.
     */
    public static int mapPriority(int code) {
        switch (code) {
            case 1: return 0;
            case 2: return 1;
            case 3: return 999;
            default: throw null;
        }
    }

    /**
     * For codes 2 through 9 the result is 1 shifted left by code minus 2, for example code 5 gives
     * 1 << 3 = 8, while code 1 returns 999, outside that power-of-two pattern.
     */
    public static int toBitMask(int code) {
        switch (code) {
            case 1: return 999;
            case 2: return 1;
            case 3: return 2;
            case 4: return 4;
            case 5: return 8;
            case 6: return 16;
            case 7: return 32;
            case 8: return 64;
            case 9: return 128;
            default: throw null;
        }
    }

    /**
     * Results are not ordered by code, for example code 2 gives 96 while code 3 gives 15, so
     * comparing codes says nothing about comparing results.
     */
    public static int toDataRate(int code) {
        switch (code) {
            case 1: return 999;
            case 2: return 96;
            case 3: return 15;
            case 4: return 19;
            case 5: return 38;
            case 6: return 23;
            case 7: return 46;
            case 8: return 28;
            case 9: return 57;
            default: throw null;
        }
    }

    /**
     * Only codes 1 to 3 are valid, giving 384, 576 and 832.
     */
    public static int toBandwidth(int code) {
        switch (code) {
            case 1: return 384;
            case 2: return 576;
            case 3: return 832;
            default: throw null;
        }
    }

    public static String toConnectionType(int code) {
        switch (code) {
            case 1: return "None";
            case 2: return "TCPIP";
            case 3: return "Unknown";
            default: throw null;
        }
    }

    public static String toSecurityType(int code) {
        switch (code) {
            case 1: return "Unknown";
            case 2: return "None";
            case 3: return "WEP40";
            case 4: return "WEP104";
            case 5: return "TKIP";
            case 6: return "CCMP_AES";
            case 7: return "CKIP";
            case 8: return "CMIC";
            case 9: return "CKIP_CMIC";
            default: throw null;
        }
    }

    /**
     * Strings follow code order, not rate order: code 4 is Baud_19200, code 5 is Baud_38400 and
     * code 8 is Baud_28800.
     */
    public static String toBaudRate(int code) {
        switch (code) {
            case 1: return "Unknown";
            case 2: return "Baud_9600";
            case 3: return "Baud_115200";
            case 4: return "Baud_19200";
            case 5: return "Baud_38400";
            case 6: return "Baud_230400";
            case 7: return "Baud_460800";
            case 8: return "Baud_28800";
            case 9: return "Baud_57600";
            default: throw null;
        }
    }

    public static String toPosition(int code) {
        switch (code) {
            case 1: return "Unset";
            case 2: return "Unknown";
            case 3: return "Bottom";
            case 4: return "Top";
            default: throw null;
        }
    }

    public static String toInterfaceType(int code) {
        switch (code) {
            case 1: return "Unset";
            case 2: return "Unknown";
            case 3: return "None";
            case 4: return "Bluetooth";
            case 5: return "IrDA";
            case 6: return "Phaser";
            case 7: return "Silex";
            default: throw null;
        }
    }

    /**
     * Unlike every other method here, an unmatched code returns the four-character string "null",
     * not a null reference, so callers get no exception for 0 or 11.
     */
    public static String toTokenName(int code) {
        switch (code) {
            case 1: return "BEGIN_ARRAY";
            case 2: return "END_ARRAY";
            case 3: return "BEGIN_OBJECT";
            case 4: return "END_OBJECT";
            case 5: return "NAME";
            case 6: return "STRING";
            case 7: return "NUMBER";
            case 8: return "BOOLEAN";
            case 9: return "NULL";
            case 10: return "END_DOCUMENT";
            default: return "null";
        }
    }
}
