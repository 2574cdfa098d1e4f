/*
 * Renders integers as HTML text and shows the extreme int and long values as an infinity character
 * reference.
 */
package arc.gui.util;

public class HTMLSymbols {

    public static final String INFINITY = "&#8734;";
    public static final String NEGATIVE_INFINITY = "-" + INFINITY;
    public static final String POSITIVE_INFINITY = INFINITY;

    public static String valueOf(int v) {
        // Only the exact minimum and maximum map to the markers, so Integer.MAX_VALUE - 1 prints
        // as its digits.
        if (v == Integer.MIN_VALUE) {
            return NEGATIVE_INFINITY;
        }
        if (v == Integer.MAX_VALUE) {
            return POSITIVE_INFINITY;
        }
        return String.valueOf(v);
    }

    public static String valueOf(long v) {
        if (v == Long.MIN_VALUE) {
            return NEGATIVE_INFINITY;
        }
        if (v == Long.MAX_VALUE) {
            return POSITIVE_INFINITY;
        }
        return String.valueOf(v);
    }

}
