// Stands for the printer maker's SDK enumeration of Wi-Fi regulatory domains (its members were turned
// into plain ints 1..n); maps each member to the number the printer reports.
package support;

import app.codes.CodeLists;

public final class NetworkRegulatoryDomainEnumeration {

    private NetworkRegulatoryDomainEnumeration() { }

    /** Unknown, USA, Canada, Europe, France, Spain, Japan. */
    public static int[] getArray() {
        return CodeLists.values(7);
    }

    /** Unknown reports 999; the others count from 0. */
    public static int mapRegulatoryDomain2(int member) {
        return member == 1 ? 999 : member - 2;
    }
}
