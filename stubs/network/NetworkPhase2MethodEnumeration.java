// Stands for the printer maker's SDK enumeration of EAP phase-2 methods (its members were turned into
// plain ints 1..n); maps each member to the number the printer reports.
package network;

import app.codes.CodeLists;

public final class NetworkPhase2MethodEnumeration {

    private NetworkPhase2MethodEnumeration() { }

    /** Unknown, None, MSCHAPv2, GTC, MD5, OTP. */
    public static int[] createDefaultArray() {
        return CodeLists.values(6);
    }

    /** Unknown reports 999; the others count from 0. */
    public static int mapPhase2Method(int member) {
        return member == 1 ? 999 : member - 2;
    }
}
