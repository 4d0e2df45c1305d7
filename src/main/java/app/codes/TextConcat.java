/*
 * Joins two strings into either a finished String or an extendable StringBuilder.
 */
package app.codes;

public final class TextConcat {

    public static String concat(String a, String b) {
        return a + b;
    }

    public static StringBuilder concatBuilder(String a, String b) {
        return new StringBuilder().append(a).append(b);
    }
}
