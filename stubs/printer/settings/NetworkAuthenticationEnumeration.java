// Stands for the printer maker's SDK enumeration of Wi-Fi authentication modes (its members were
// turned into plain ints 1..n); maps each member to the number the printer reports.
package printer.settings;

import app.codes.CodeLists;

public final class NetworkAuthenticationEnumeration {

    private NetworkAuthenticationEnumeration() { }

    /** Unknown, Open, Shared, WPA, WPA2. */
    public static int[] getAllNetworkAuthenticationModes() {
        return CodeLists.values(5);
    }

    /** Unknown reports 999; the others count from 0. */
    public static int mapNetworkAuthentication(int member) {
        return member == 1 ? 999 : member - 2;
    }
}
