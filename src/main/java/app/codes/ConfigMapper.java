/*
 * Converts small 1-based selector indexes into numeric codes and display names through stateless
 * static lookup tables, and includes a helper that reports an exception's message. Each mapper
 * checks its input against a fixed set of values. Anything outside that set reaches throw null,
 * which raises a NullPointerException, so callers must pass only the listed indexes. Several
 * tables share a range: mapCode124 and countryName both cover 1..124, mapIndexZero6 and
 * pulseModeName cover 1..6, and mapIndex8 and batteryModeName cover 1..8. The one instance also
 * serves as a SpeedMapsListener.
 */
package app.codes;

import android.content.Context;

import com.syleza.aurorasfa.activities.AuroraMainMenuActivity;

import app.core.DeviceUtils;

import listeners.SpeedMapsListener;

import app.codes.CodeLists;

/**
 * The class is final, and everything except the listener callback is static.
 */
public final class ConfigMapper implements SpeedMapsListener {

    /**
     * This is the only instance created here, and it exists for the listener callback, since every
     * other member is static.
     */
    public static final ConfigMapper INSTANCE = new ConfigMapper();

    /**
     * Builds a fresh StringBuilder holding the five strings in argument order, and StringBuilder
     * appends a null argument as the text "null". A builder is returned rather than a String so
     * that more text can still be appended, for example by showError.
     */
    public static StringBuilder concatFive(String a, String b, String c, String d, String e) {
        return new StringBuilder().append(a).append(b).append(c).append(d).append(e);
    }

    /**
     * Mutates the caller's builder by appending the exception message, then passes the whole
     * accumulated text to DeviceUtils.showToast. For example, a builder holding "Failed: " and a
     * message "timeout" give "Failed: timeout". When getMessage returns null, StringBuilder
     * appends the word "null".
     */
    public static void showError(Exception exc, StringBuilder sb, Context context) {
        sb.append(exc.getMessage());
        DeviceUtils.showToast(context, sb.toString());
    }

    /**
     * Delegates to CodeLists with 124, the number of cases handled by mapCode124 and countryName.
     */
    public static int[] getCodes124() { return CodeLists.values(124); }

    /**
     * Delegates with 8, which matches the 1..8 range of mapIndex8 and batteryModeName.
     */
    public static int[] getCodes8() { return CodeLists.values(8); }

    /**
     * Returns its input unchanged for 1..4, so mapIndex4(3) gives 3. A value of 0, 5 or any other
     * number throws NullPointerException.
     */
    public static int mapIndex4(int i) {
        if (i == 4) return 4;
        if (i == 3) return 3;
        if (i == 2) return 2;
        if (i == 1) return 1;
        throw null;
    }

    /**
     * Shifts 1..5 down by one, so 3 gives 2 and 1 gives 0, while 6 is sent to 999 instead of 5.
     * pulseModeName uses the same 1..6 range and names 6 "Unknown".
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
     * Looks up a code for each index 1..124. The values do not follow the index order: 30 returns
     * 818, 105 returns 144 and 61 returns 398 between 399 and 400. No arithmetic can replace the
     * table, and inserting a case renumbers every later index. Index 1 returns 999 and index 2
     * returns 0.
     */
    public static int mapCode124(int i) {
        switch (i) {
            case 1: return 999;
            case 2: return 0;
            case 3: return 8;
            case 4: return 12;
            case 5: return 32;
            case 6: return 51;
            case 7: return 36;
            case 8: return 40;
            case 9: return 31;
            case 10: return 48;
            case 11: return 112;
            case 12: return 56;
            case 13: return 84;
            case 14: return 68;
            case 15: return 70;
            case 16: return 76;
            case 17: return 96;
            case 18: return 100;
            case 19: return 124;
            case 20: return 152;
            case 21: return 156;
            case 22: return 170;
            case 23: return 188;
            case 24: return 191;
            case 25: return 196;
            case 26: return 203;
            case 27: return 208;
            case 28: return 214;
            case 29: return 218;
            case 30: return 818;
            case 31: return 222;
            case 32: return 233;
            case 33: return 234;
            case 34: return 246;
            case 35: return 250;
            case 36: return 255;
            case 37: return 268;
            case 38: return 276;
            case 39: return 300;
            case 40: return 320;
            case 41: return 340;
            case 42: return 344;
            case 43: return 348;
            case 44: return 352;
            case 45: return 356;
            case 46: return 360;
            case 47: return 364;
            case 48: return 368;
            case 49: return 372;
            case 50: return 376;
            case 51: return 380;
            case 52: return 388;
            case 53: return 392;
            case 54: return 393;
            case 55: return 394;
            case 56: return 395;
            case 57: return 396;
            case 58: return 397;
            case 59: return 399;
            case 60: return 400;
            case 61: return 398;
            case 62: return 404;
            case 63: return 408;
            case 64: return 410;
            case 65: return 411;
            case 66: return 412;
            case 67: return 414;
            case 68: return 428;
            case 69: return 422;
            case 70: return 434;
            case 71: return 438;
            case 72: return 440;
            case 73: return 442;
            case 74: return 446;
            case 75: return 807;
            case 76: return 458;
            case 77: return 470;
            case 78: return 484;
            case 79: return 492;
            case 80: return 504;
            case 81: return 528;
            case 82: return 530;
            case 83: return 554;
            case 84: return 558;
            case 85: return 578;
            case 86: return 512;
            case 87: return 586;
            case 88: return 591;
            case 89: return 600;
            case 90: return 604;
            case 91: return 608;
            case 92: return 616;
            case 93: return 620;
            case 94: return 630;
            case 95: return 634;
            case 96: return 642;
            case 97: return 643;
            case 98: return 682;
            case 99: return 891;
            case 100: return 702;
            case 101: return 703;
            case 102: return 705;
            case 103: return 710;
            case 104: return 724;
            case 105: return 144;
            case 106: return 752;
            case 107: return 756;
            case 108: return 760;
            case 109: return 158;
            case 110: return 764;
            case 111: return 780;
            case 112: return 788;
            case 113: return 792;
            case 114: return 784;
            case 115: return 804;
            case 116: return 826;
            case 117: return 840;
            case 118: return 842;
            case 119: return 858;
            case 120: return 860;
            case 121: return 862;
            case 122: return 704;
            case 123: return 887;
            case 124: return 716;
            // Indexes of 0, below 0 or above 124 end here and throw NullPointerException.
            default: throw null;
        }
    }

    /**
     * Shifts 1..7 down by one, so 5 gives 4, while 8 gives the sentinel 999. batteryModeName uses
     * the same range and names 8 "Unknown".
     */
    public static int mapIndex8(int i) {
        if (i == 8) return 999;
        if (i == 7) return 6;
        if (i == 6) return 5;
        if (i == 5) return 4;
        if (i == 4) return 3;
        if (i == 3) return 2;
        if (i == 2) return 1;
        if (i == 1) return 0;
        throw null;
    }

    /**
     * Each index matches exactly one branch, so the top-down order of the checks does not change
     * the result. 6 is "Unknown", and 0 or 7 throw.
     */
    public static String pulseModeName(int i) {
        if (i == 6) return "Unknown";
        if (i == 5) return "ActiveHigh";
        if (i == 4) return "ActiveLow";
        if (i == 3) return "HighPulse";
        if (i == 2) return "LowPulse";
        if (i == 1) return "Standard";
        throw null;
    }

    /**
     * Names each index in 1..124 with an upper-case identifier, except index 1, which is
     * "Unknown". This is the same index that mapCode124 sends to 999. Index 2 pairs with code 0
     * there.
     */
    public static String countryName(int i) {
        switch (i) {
            case 1: return "Unknown";
            case 2: return "WORLD_WIDE_ROAMING";
            case 3: return "ALBANIA";
            case 4: return "ALGERIA";
            case 5: return "ARGENTINA";
            case 6: return "ARMENIA";
            case 7: return "AUSTRALIA";
            case 8: return "AUSTRIA";
            case 9: return "AZERBAIJAN";
            case 10: return "BAHRAIN";
            case 11: return "BELARUS";
            case 12: return "BELGIUM";
            case 13: return "BELIZE";
            case 14: return "BOLIVIA";
            case 15: return "BOSNIA_HERZEGOWANIA";
            case 16: return "BRAZIL";
            case 17: return "BRUNEI_DARUSSALAM";
            case 18: return "BULGARIA";
            case 19: return "CANADA";
            case 20: return "CHILE";
            case 21: return "CHINA";
            case 22: return "COLOMBIA";
            case 23: return "COSTA_RICA";
            case 24: return "CROATIA";
            case 25: return "CYPRUS";
            case 26: return "CZECH";
            case 27: return "DENMARK";
            case 28: return "DOMINICAN_REPUBLIC";
            case 29: return "ECUADOR";
            case 30: return "EGYPT";
            case 31: return "EL_SALVADOR";
            case 32: return "ESTONIA";
            case 33: return "FAEROE_ISLANDS";
            case 34: return "FINLAND";
            case 35: return "FRANCE";
            case 36: return "FRANCE2";
            case 37: return "GEORGIA";
            case 38: return "GERMANY";
            case 39: return "GREECE";
            case 40: return "GUATEMALA";
            case 41: return "HONDURAS";
            case 42: return "HONG_KONG";
            case 43: return "HUNGARY";
            case 44: return "ICELAND";
            case 45: return "INDIA";
            case 46: return "INDONESIA";
            case 47: return "IRAN";
            case 48: return "IRAQ";
            case 49: return "IRELAND";
            case 50: return "ISRAEL";
            case 51: return "ITALY";
            case 52: return "JAMAICA";
            case 53: return "JAPAN";
            case 54: return "JAPAN_JP1";
            case 55: return "JAPAN_JP0";
            case 56: return "JAPAN_JP1_1";
            case 57: return "JAPAN_JE1";
            case 58: return "JAPAN_JE2";
            case 59: return "JAPAN_JP6";
            case 60: return "JORDAN";
            case 61: return "KAZAKHSTAN";
            case 62: return "KENYA";
            case 63: return "KOREA_NORTH";
            case 64: return "KOREA_ROC";
            case 65: return "KOREA_ROC2";
            case 66: return "KOREA_ROC3";
            case 67: return "KUWAIT";
            case 68: return "LATVIA";
            case 69: return "LEBANON";
            case 70: return "LIBYA";
            case 71: return "LIECHTENSTEIN";
            case 72: return "LITHUANIA";
            case 73: return "LUXEMBOURG";
            case 74: return "MACAU";
            case 75: return "MACEDONIA";
            case 76: return "MALAYSIA";
            case 77: return "MALTA";
            case 78: return "MEXICO";
            case 79: return "MONACO";
            case 80: return "MOROCCO";
            case 81: return "NETHERLANDS";
            case 82: return "NETHERLAND_ANTILLES";
            case 83: return "NEW_ZEALAND";
            case 84: return "NICARAGUA";
            case 85: return "NORWAY";
            case 86: return "OMAN";
            case 87: return "PAKISTAN";
            case 88: return "PANAMA";
            case 89: return "PARAGUAY";
            case 90: return "PERU";
            case 91: return "PHILIPPINES";
            case 92: return "POLAND";
            case 93: return "PORTUGAL";
            case 94: return "PUERTO_RICO";
            case 95: return "QATAR";
            case 96: return "ROMANIA";
            case 97: return "RUSSIA";
            case 98: return "SAUDI_ARABIA";
            case 99: return "MONTENEGRO";
            case 100: return "SINGAPORE";
            case 101: return "SLOVAKIA";
            case 102: return "SLOVENIA";
            case 103: return "SOUTH_AFRICA";
            case 104: return "SPAIN";
            case 105: return "SRILANKA";
            case 106: return "SWEDEN";
            case 107: return "SWITZERLAND";
            case 108: return "SYRIA";
            case 109: return "TAIWAN";
            case 110: return "THAILAND";
            case 111: return "TRINIDAD_Y_TOBAGO";
            case 112: return "TUNISIA";
            case 113: return "TURKEY";
            case 114: return "UAE";
            case 115: return "UKRAINE";
            case 116: return "UNITED_KINGDOM";
            case 117: return "UNITED_STATES";
            case 118: return "UNITED_STATES_PS";
            case 119: return "URUGUAY";
            case 120: return "UZBEKISTAN";
            case 121: return "VENEZUELA";
            case 122: return "VIET_NAM";
            case 123: return "YEMEN";
            case 124: return "ZIMBABWE";
            default: throw null;
        }
    }

    /**
     * Names 1..8 with "AlwaysOff" first and "Unknown" last at 8, matching the sentinel position in
     * mapIndex8.
     */
    public static String batteryModeName(int i) {
        if (i == 8) return "Unknown";
        if (i == 7) return "OnWhenChargingAutoOn";
        if (i == 6) return "OnWhenACPresentAutoOn";
        if (i == 5) return "AutoOn";
        if (i == 4) return "OnWhenCharging";
        if (i == 3) return "OnWhenACPresent";
        if (i == 2) return "AlwaysOn";
        if (i == 1) return "AlwaysOff";
        throw null;
    }

    /**
     * Only 1..4 are valid, and "Unset" (1) and "Unknown" (2) are separate entries.
     */
    public static String connectionTypeName(int i) {
        if (i == 4) return "TCP_UDP";
        if (i == 3) return "None";
        if (i == 2) return "Unknown";
        if (i == 1) return "Unset";
        throw null;
    }

    /**
     * Covers 1..7, and "Unset" and "Unknown" again take 1 and 2.
     */
    public static String usbClassName(int i) {
        if (i == 7) return "DEX";
        if (i == 6) return "PrinterCDC_IAD_Obsolete";
        if (i == 5) return "PrinterCDC";
        if (i == 4) return "Printer";
        if (i == 3) return "CDC";
        if (i == 2) return "Unknown";
        if (i == 1) return "Unset";
        throw null;
    }

    /**
     * Covers 1..17, where 1 is "Unset", 2 is "Unknown" and the named methods start at 3. 18 or 0
     * throw NullPointerException.
     */
    public static String eapMethodName(int i) {
        switch (i) {
            case 1: return "Unset";
            case 2: return "Unknown";
            case 3: return "NONE";
            case 4: return "IDENTITY";
            case 5: return "NOTIFICATION";
            case 6: return "NAK";
            case 7: return "MD5";
            case 8: return "OTP";
            case 9: return "GTC";
            case 10: return "TLS";
            case 11: return "LEAP";
            case 12: return "SIM";
            case 13: return "TTLS";
            case 14: return "PEAP";
            case 15: return "MSCHAPV2";
            case 16: return "TLV";
            case 17: return "FAST";
            default: throw null;
        }
    }

    /**
     * Fulfils the SpeedMapsListener contract, and calling it changes no state.
     */
    @Override
    public void readActivityFlag() {
        // Reads the activity's static field; the value is not used.
        int orientation = AuroraMainMenuActivity.orientation;
    }
}
