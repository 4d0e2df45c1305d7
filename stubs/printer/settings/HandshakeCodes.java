// Stands for the printer maker's SDK enumeration of serial-port handshakes (its members were turned
// into plain ints 1..n); gives the character the printer reports for each.
package printer.settings;

public final class HandshakeCodes {

    private HandshakeCodes() { }

    /** Unset, Unknown, None 'N', XON/XOFF 'X', Hardware 'H', Both 'B'. */
    public static int charCode(int member) {
        switch (member) {
            case 1: return 998;
            case 2: return 999;
            case 3: return 'N';
            case 4: return 'X';
            case 5: return 'H';
            case 6: return 'B';
            default: throw new IllegalArgumentException("Unknown handshake " + member);
        }
    }
}
