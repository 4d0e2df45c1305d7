// Stands for the printer maker's SDK enumeration of Wi-Fi group ciphers (its members were turned into
// plain ints 1..n); maps each member to the number the printer reports.
package security;

import app.codes.CodeLists;

public final class NetworkGroupCipher {

    private NetworkGroupCipher() { }

    /** Unknown, None, WEP, TKIP, AES. */
    public static int[] createSlotArray() {
        return CodeLists.values(5);
    }

    /** Unknown reports 999; the others count from 0. */
    public static int mapGroupCipher(int member) {
        return member == 1 ? 999 : member - 2;
    }
}
