package app.codes;

/**
 * The values of an enumeration whose members were turned into plain ints: members are numbered
 * from 1, so values(n) is {1, 2, ..., n}, and a member's ordinal is its code less one: the number
 * the printer reports for it. The original tables are lost; members map in order from 0.
 */
public final class CodeLists {

    private CodeLists() { }

    public static int[] values(int count) {
        int[] result = new int[count];
        for (int i = 0; i < count; i++) {
            result[i] = i + 1;
        }
        return result;
    }

    public static int ordinal(int code) {
        return code - 1;
    }
}
