/*
 * Describes a 64-bit integer type with an inclusive minimum and maximum and a radix, using
 * Long.MIN_VALUE and Long.MAX_VALUE as unbounded ends. It follows the same flow as IntegerType:
 * value converts input, and validate range-checks the result. The XmlElement constructor and
 * saveRestrictions read and write matching restriction fields. Unlike IntegerType, value lets a
 * parse failure throw, and validate reports it.
 */
package arc.mf.dtype;

import arc.gui.util.HTMLUtil;
import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlWriter;

import java.util.Collection;

public class LongType extends NumericDataType {

    public static final String TYPE_NAME = "long";

    public static final LongType DEFAULT = new LongType();

    /**
     * DEFAULT_RADIX is a compile-time constant, so reading it here, above its declaration, already
     * yields 10.
     */
    public static final LongType POSITIVE = new LongType(0L, Long.MAX_VALUE, LongType.DEFAULT_RADIX);

    public static final LongType POSITIVE_ONE = new LongType(1L, Long.MAX_VALUE, LongType.DEFAULT_RADIX);

    public static final int DEFAULT_RADIX = 10;

    private int _radix;
    private long _min;
    private long _max;

    public LongType(long min, long max, int radix) {

        super(TYPE_NAME);
        _radix = radix;
        _min = min;
        _max = max;
    }

    public LongType(long min, long max) {

        this(min, max, DEFAULT_RADIX);
    }

    public LongType() {

        this(Long.MIN_VALUE, Long.MAX_VALUE);
    }

    public LongType(XmlElement xe) throws Throwable {

        super(TYPE_NAME);
        // The radix is read first because the minimum and maximum are read in it.
        _radix = xe.intValue(xpath(name(), "radix"), DEFAULT_RADIX);
        _min = xe.longValue(xpath(name(), "minimum"), Long.MIN_VALUE, _radix);
        _max = xe.longValue(xpath(name(), "maximum"), Long.MAX_VALUE, _radix);
    }

    public long minimum() {

        return _min;
    }

    public void setMinimum(long min) {

        _min = min;
        markModified();
    }

    public long maximum() {

        return _max;
    }

    public void setMaximum(long max) {

        _max = max;
        markModified();
    }

    public int radix() {

        return _radix;
    }

    public void setRadix(int rad) {

        _radix = rad;
        markModified();
    }

    /**
     * True when either end differs from its unbounded marker.
     */
    public boolean constrainedRange() {

        if (_min != Long.MIN_VALUE) {
            return true;
        }
        if (_max != Long.MAX_VALUE) {
            return true;
        }
        return false;
    }

    /**
     * Long.MIN_VALUE and Long.MAX_VALUE stand for unbounded ends and are shown as HTML infinity
     * entities, for example "[1..&#8734;]".
     */
    private static String rangeString(long min, long max) {

        if ((min == Long.MIN_VALUE) && (max == Long.MAX_VALUE)) {
            return null;
        }

        String help = "[";
        if (min == Long.MIN_VALUE) {
            help += "-&#8734;";
        } else {
            help += min;
        }
        help += "..";
        if (max == Long.MAX_VALUE) {
            help += "&#8734;";
        } else {
            help += max;
        }
        help += "]";
        return help;
    }

    /**
     * For 1, Long.MAX_VALUE and radix 10 this gives [1..&#8734;]; with radix 8 it also adds ,
     * Radix: 8.
     */
    public String summaryHelpText() {

        String help = null;
        String range = rangeString(_min, _max);
        if (range != null) {
            help = range;
        }
        if (_radix != DEFAULT_RADIX) {
            if (help == null) {
                help = "Radix: " + _radix;
            } else {
                help += ", Radix: " + _radix;
            }
        }
        return help;
    }

    public void validate(Object v, ValidationHandler vh) {

        try {
            // A NumberFormatException from value, or a failed cast, is caught below and reported
            // as not a long.
            Number n = (Number) this.value(v);
            // A null value has nothing to range-check and is passed as valid.
            if (n != null) {
                long l = n.longValue();
                // Both bounds are inclusive.
                if ((l < _min) || (l > _max)) {
                    vh.invalid(v, "Number out of range. Expected " + rangeString(_min, _max) + ". Found: " + l);
                    return;
                }
            }
            vh.valid(v);
        } catch (Throwable t) {
            vh.invalid(v, "Expected long integer number. Found: " + v.toString());
        }
    }

    public Object value(Object value) throws Throwable {

        if (value == null) {
            return null;
        }

        if (value instanceof Long) {
            return value;
        }

        if (value instanceof Number) {
            // longValue drops the fraction of a Double or Float, so 2.9 is checked as 2.
            return ((Number) value).longValue();
        }

        if (value instanceof Collection) {
            return super.collectionValue((Collection) value);
        }

        String s = value.toString();
        // The words map to the unbounded markers, so infinity passes any type whose maximum is
        // Long.MAX_VALUE.
        if (s.equalsIgnoreCase("infinity")) {
            return Long.MAX_VALUE;
        }
        if (s.equalsIgnoreCase("-infinity")) {
            return Long.MIN_VALUE;
        }
        // Parses in the type's radix, so with radix 2 the text 101 gives 5; text that does not
        // parse throws here.
        return Long.parseLong(s, _radix);
    }

    public void saveRestrictions(XmlWriter w) {

        // An unbounded decimal type writes no restriction element.
        if ((_min == Long.MIN_VALUE) && (_max == Long.MAX_VALUE) && (_radix == DEFAULT_RADIX)) {
            return;
        }

        w.push("restriction", new String[] { "base", LongType.TYPE_NAME });
        if (_radix != DEFAULT_RADIX) {
            w.add("radix", _radix);
        }
        if (_min > Long.MIN_VALUE) {
            // Bounds are written in the type's own radix, matching how the XmlElement constructor
            // reads them back.
            w.add("minimum", Long.toString(_min, _radix));
        }
        if (_max < Long.MAX_VALUE) {
            w.add("maximum", Long.toString(_max, _radix));
        }
        w.pop();
    }

    public String formatForHTML(Object o) {

        return HTMLUtil.noWrap(this.formatForClient(o));
    }
}
