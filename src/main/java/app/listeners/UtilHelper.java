/*
 * Static helpers: one closes a database and its helper after an error, and the others turn small
 * 1-based ordinals into characters, codes or display names. Each lookup accepts only its listed
 * inputs and throws a NullPointerException, from throw null, for any other value, so callers must
 * pass a valid ordinal.
 */
package app.listeners;

import android.database.sqlite.SQLiteDatabase;

import app.database.AuroraDbHelper;
import app.codes.CodeLists;

public final class UtilHelper {
    /**
     * ex must not be null; the database is closed before its helper, and a failure in either close
     * propagates to the caller.
     */
    public static void closeResources(Exception ex, SQLiteDatabase database , AuroraDbHelper dbHelper) {
        ex.printStackTrace();
        database.close();
        dbHelper.close();
    }

    public static int[] createDefaultArray() {
        return CodeLists.values(10);
    }

    /**
     * Shifts down by one: 1 gives '0' and 8 gives '7', while 0 or 9 throws NullPointerException.
     */
    public static char toOctalDigit(int value) {
        if (value == 1) {
            return '0';
        }
        if (value == 2) {
            return '1';
        }
        if (value == 3) {
            return '2';
        }
        if (value == 4) {
            return '3';
        }
        if (value == 5) {
            return '4';
        }
        if (value == 6) {
            return '5';
        }
        if (value == 7) {
            return '6';
        }
        if (value == 8) {
            return '7';
        }
        throw null;
    }

    /**
     * 1 maps to 999, and 2 through 10 map to one less than the input, so 2 gives 0 and 10 gives 8.
     */
    public static int mapCode(int value) {
        if (value == 1) {
            return 999;
        }
        if (value == 2) {
            return 0;
        }
        if (value == 3) {
            return 1;
        }
        if (value == 4) {
            return 2;
        }
        if (value == 5) {
            return 3;
        }
        if (value == 6) {
            return 4;
        }
        if (value == 7) {
            return 5;
        }
        if (value == 8) {
            return 6;
        }
        if (value == 9) {
            return 7;
        }
        if (value == 10) {
            return 8;
        }
        throw null;
    }

    /**
     * Five fixed results for inputs 1 to 5 with no arithmetic pattern, so a new input needs its
     * own branch.
     */
    public static int mapValue(int value) {
        if (value == 1) {
            return 998;
        }
        if (value == 2) {
            return 999;
        }
        if (value == 3) {
            return 78;
        }
        if (value == 4) {
            return 69;
        }
        if (value == 5) {
            return 79;
        }
        throw null;
    }

    /**
     * Returns a name for inputs 1 to 10, with 1 as Unknown and 2 as None; any other input throws.
     */
    public static String eapTypeName(int value) {
        if (value == 1) {
            return "Unknown";
        }
        if (value == 2) {
            return "None";
        }
        if (value == 3) {
            return "EAP_GTC";
        }
        if (value == 4) {
            return "EAP_MSCHAPv2";
        }
        if (value == 5) {
            return "EAP_MD5";
        }
        if (value == 6) {
            return "GTC";
        }
        if (value == 7) {
            return "MSCHAPv2";
        }
        if (value == 8) {
            return "MSCHAP";
        }
        if (value == 9) {
            return "CHAP";
        }
        if (value == 10) {
            return "EAP_TLS";
        }
        throw null;
    }

    /**
     * 1 and 2 are taken by Unset and Unknown, so None is 3, Even is 4 and Odd is 5.
     */
    public static String parityName(int value) {
        if (value == 1) {
            return "Unset";
        }
        if (value == 2) {
            return "Unknown";
        }
        if (value == 3) {
            return "None";
        }
        if (value == 4) {
            return "Even";
        }
        if (value == 5) {
            return "Odd";
        }
        throw null;
    }

    /**
     * After Unset (1) and Unknown (2), names go in steps of five from 3 (Negative_Twenty_Five)
     * through 8 (Default) to 15 (Thirty_Five).
     */
    public static String signalRangeName(int value) {
        if (value == 1) {
            return "Unset";
        }
        if (value == 2) {
            return "Unknown";
        }
        if (value == 3) {
            return "Negative_Twenty_Five";
        }
        if (value == 4) {
            return "Negative_Twenty";
        }
        if (value == 5) {
            return "Negative_Fifteen";
        }
        if (value == 6) {
            return "Negative_Ten";
        }
        if (value == 7) {
            return "Negative_Five";
        }
        if (value == 8) {
            return "Default";
        }
        if (value == 9) {
            return "Five";
        }
        if (value == 10) {
            return "Ten";
        }
        if (value == 11) {
            return "Fifteen";
        }
        if (value == 12) {
            return "Twenty";
        }
        if (value == 13) {
            return "Twenty_Five";
        }
        if (value == 14) {
            return "Thirty";
        }
        if (value == 15) {
            return "Thirty_Five";
        }
        throw null;
    }
}
