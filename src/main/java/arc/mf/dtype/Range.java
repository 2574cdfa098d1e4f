/*
 * Represents an optionally named interval over comparable values, in which each bound is
 * inclusive, exclusive or a wildcard. parse reads the string form "range:<name>:[min,max)" through
 * a caller-supplied ValueParser, and toString writes that form. contains tests a value against the
 * bounds. equals compares two ranges, matching names with wildcards and skipping MATCH_ANY bounds.
 * Only the receiver's name pattern and modes decide that comparison, so a.equals(b) can differ
 * from b.equals(a).
 */
package arc.mf.dtype;

import arc.mf.client.util.ObjectUtil;

public class Range<T extends Comparable<T>> {

    public static final String RANGE_PREFIX = "range:";

    /**
     * Converts the text of one bound into a value; any exception it throws propagates out of
     * parse.
     */
    public interface ValueParser<T extends Comparable<T>> {
        public T parse(String s) throws Throwable;
    }

    /**
     * Bound modes held in _incMin and _incMax. Only parse sets MATCH_ANY, for a missing bound, and
     * equals then ignores that bound.
     */
    public static final int MATCH_INCLUSIVE = 1;
    public static final int MATCH_EXCLUSIVE = 2;
    public static final int MATCH_ANY = 3;

    private String _name;
    private T _min;
    private int _incMin;
    private T _max;
    private int _incMax;

    public Range(String name, T min, boolean incMin, T max, boolean incMax) {
        this(name, min, incMin ? MATCH_INCLUSIVE : MATCH_EXCLUSIVE, max, incMax ? MATCH_INCLUSIVE : MATCH_EXCLUSIVE);
    }

    /**
     * Takes raw mode codes so that parse can pass MATCH_ANY, which the public boolean constructor
     * cannot express.
     */
    private Range(String name, T min, int incMin, T max, int incMax) {
        _name = name;
        _min = min;
        _incMin = incMin;
        _max = max;
        _incMax = incMax;
    }

    public String name() {
        return _name;
    }

    public T min() {
        return _min;
    }

    public boolean incMin() {
        return _incMin == MATCH_INCLUSIVE;
    }

    public T max() {
        return _max;
    }

    public boolean incMax() {
        return _incMax == MATCH_INCLUSIVE;
    }

    /**
     * Hands Range arguments to the typed overload; anything else, including null, is unequal.
     */
    public boolean equals(Object o) {
        if (o instanceof Range) {
            return equals((Range) o);
        } else {
            return false;
        }
    }

    /**
     * 
     * Compares if the names match - including wildcards. Returns true if this
     * ranges name matches the name passed in (name). This range's name may use
     * "*" as a leading and/or trailing wildcard. If only one of the names is
     * null, they do not match.
     * 
     * @param name
     * @return
     */
    public boolean nameMatchesIncWildcard(String name) {
        if (ObjectUtil.equals(_name, name)) {
            return true;
        }
        if (_name == null) {
            return false;
        }
        if (name == null) {
            return false;
        }
        if (_name.equals("*")) {
            return true;
        }
        // For the argument "temperature": "*ture" matches as a suffix, "*per*" matches as
        // contained text, "temp*" matches as a prefix, and "**" matches any non-null name.
        if (_name.startsWith("*")) {
            if (_name.endsWith("*")) {
                /*
                 * If the length is just 2 then it will match; otherwise strip of the 1st and last chars
                 */
                if (_name.length() == 2) {
                    return true;
                }
                String ss = _name.substring(1, _name.length() - 1);
                if (name.contains(ss)) {
                    return true;
                }
                return false;
            }
            String ss = _name.substring(1);
            if (name.endsWith(ss)) {
                return true;
            }
            return false;
        }
        if (_name.endsWith("*")) {
            String ss = _name.substring(0, _name.length() - 1);
            if (name.startsWith(ss)) {
                return true;
            }
            return false;
        }
        return false;
    }

    public boolean equals(Range r) {
        if (!nameMatchesIncWildcard(r._name)) {
            return false;
        }
        // Only the receiver's mode is consulted, so a MATCH_ANY bound here ignores whatever bound
        // the other range has. Otherwise both mode and value must match, with nulls compared
        // through ObjectUtil.equals.
        if (_incMin != MATCH_ANY) {
            if (_incMin != r._incMin) {
                return false;
            }
            if (!ObjectUtil.equals(_min, r._min)) {
                return false;
            }
        }
        if (_incMax != MATCH_ANY) {
            if (_incMax != r._incMax) {
                return false;
            }
            if (!ObjectUtil.equals(_max, r._max)) {
                return false;
            }
        }
        return true;
    }

    /**
     * A null bound leaves that side open. For [1,5), 1 passes because the comparison is 0 and the
     * bound is inclusive; 5 fails because the comparison is 0 and the bound is exclusive; 6 fails
     * because it is above the maximum.
     */
    public boolean contains(T v) {
        if (_min != null) {
            int c = v.compareTo(_min);
            if (_incMin == MATCH_INCLUSIVE) {
                if (c < 0) {
                    return false;
                }
            } else {
                if (c <= 0) {
                    return false;
                }
            }
        }
        if (_max != null) {
            int c = v.compareTo(_max);
            if (_incMax == MATCH_INCLUSIVE) {
                if (c > 0) {
                    return false;
                }
            } else {
                if (c >= 0) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Produces the form parse reads: a range named "t" from 1 inclusive to 5 exclusive prints
     * "range:t:[1,5)". A range with only a name prints "range:t", and a min-only range prints no
     * closing bracket, as in "range:[3".
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append(RANGE_PREFIX);
        if (_name != null) {
            sb.append(_name);
            if (_min != null || _max != null) {
                sb.append(":");
            }
        }
        if (_min != null) {
            if (_incMin == MATCH_INCLUSIVE) {
                sb.append('[');
            } else {
                sb.append('(');
            }
            sb.append(_min.toString());
        }
        if (_max != null) {
            sb.append(",");
            sb.append(_max.toString());
            if (_incMax == MATCH_INCLUSIVE) {
                sb.append(']');
            } else {
                sb.append(')');
            }
        }
        return sb.toString();
    }

    public static boolean isRange(String v) {
        if (v.startsWith(RANGE_PREFIX)) {
            return true;
        }
        return false;
    }

    public static <T extends Comparable<T>> Range<T> parse(String v, ValueParser<T> vp) throws Throwable {
        if (!isRange(v)) {
            return null;
        }
        // A bare prefix yields an unnamed range with no bounds, which contains every value.
        if (v.length() == RANGE_PREFIX.length()) {
            return new Range<T>(null, null, false, null, false);
        }
        String name = null;
        // The first colon after the prefix ends the name. Without a colon the bounds may start
        // right after the prefix, as in "range:(1,5]". With no bracket either, the whole remainder
        // is a name whose bounds match anything, as in "range:temp".
        int idx = v.indexOf(':', RANGE_PREFIX.length());
        if (idx == -1) {
            idx = v.indexOf('[', RANGE_PREFIX.length());
            if (idx == -1) {
                idx = v.indexOf('(', RANGE_PREFIX.length());
                if (idx == -1) {
                    /* No min and max - just prefix and name ! */
                    name = v.substring(RANGE_PREFIX.length());
                    return new Range<T>(name, null, MATCH_ANY, null, MATCH_ANY);
                }
            }
        } else {
            /*
             * There's either just name, or name, min value of some kind.
             */
            name = v.substring(RANGE_PREFIX.length(), idx);
            /*
             * Presumably a min value of some kind.
             */
            int minStart = idx + 1;
            // After "name:" an opening '[' or '(' must follow somewhere, or parsing fails; '[' is
            // searched for first.
            idx = v.indexOf('[', minStart);
            if (idx == -1) {
                idx = v.indexOf('(', minStart);
                if (idx == -1) {
                    throw new Exception(
                            "Range syntax error. Expected one of 'range:<name>', 'range:(min,max]' or 'range:<name>:(min,max]'. Found: "
                                    + v);
                }
            }
        }
        /*
         * The range syntax should now be: (min, ... or [min, ...
         */
        int bracket = v.charAt(idx);
        boolean incMin = false;
        if (bracket == '[') {
            incMin = true;
        }

        idx++;
        // Without a comma, the text after the bracket is the minimum and the maximum becomes a
        // wildcard: "range:t:[3" gives min 3, inclusive.
        int end = v.indexOf(',', idx);
        if (end == -1) {
            String mins = v.substring(idx);
            return new Range<T>(name, vp.parse(mins), incMin ? MATCH_INCLUSIVE : MATCH_EXCLUSIVE, null, MATCH_ANY);
        }
        String mins = v.substring(idx, end);
        idx = end + 1;
        // The closing character sets inclusiveness: "range:[1,5]" includes both 1 and 5, while
        // "range:(1,5)" excludes both.
        end = v.indexOf(')', idx);
        if (end == -1) {
            end = v.indexOf(']', idx);
        }
        if (end == -1) {
            throw new Exception(
                    "Range syntax error. Expected one of 'range:<name>', 'range:(min,max]' or 'range:<name>:(min,max]'. Found: "
                            + v);
        }
        String maxs = v.substring(idx, end);
        bracket = v.charAt(end);
        boolean incMax = false;
        if (bracket == ']') {
            incMax = true;
        }
        // Both bound strings reach the ValueParser exactly as written, so any spaces, as in "[1,
        // 5]", are passed on untrimmed.
        return new Range<T>(name, vp.parse(mins), incMin, vp.parse(maxs), incMax);
    }
}
