/*
 * Describes a 32-bit integer data type with an inclusive minimum and maximum and a radix, where
 * Integer.MIN_VALUE and Integer.MAX_VALUE stand for unbounded ends. value converts numbers,
 * collections and strings, and validate checks the converted number against the range. The
 * XmlElement constructor and saveRestrictions read and write the same restriction fields, so a
 * saved type can be rebuilt. Each setter calls markModified after changing its field.
 */
package arc.mf.dtype;

import arc.gui.util.HTMLUtil;
import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlWriter;
import arc.mf.dtype.value.Invalid;

import java.util.Collection;

public class IntegerType extends NumericDataType {

    public static final String TYPE_NAME = "integer";

    public static final IntegerType DEFAULT = new IntegerType();

    /**
     * DEFAULT_RADIX is a compile-time constant, so reading it here, above its declaration, already
     * yields 10.
     */
    public static final IntegerType POSITIVE = new IntegerType(0, Integer.MAX_VALUE, IntegerType.DEFAULT_RADIX);

    public static final IntegerType POSITIVE_ONE = new IntegerType(1, Integer.MAX_VALUE, IntegerType.DEFAULT_RADIX);

    public static final int DEFAULT_RADIX = 10;

    private int _radix;
    private int _min;
    private int _max;

    public IntegerType() {

        this(Integer.MIN_VALUE, Integer.MAX_VALUE);
    }

    public IntegerType(int min, int max) {

        this(min, max, DEFAULT_RADIX);
    }

    public IntegerType(int min, int max, int radix) {

        super(TYPE_NAME);
        _min = min;
        _max = max;
        _radix = radix;
    }

    public IntegerType(XmlElement xe) throws Throwable {

        super(TYPE_NAME);
        // The radix is read first because the minimum and maximum are read in it; with radix 16, a
        // stored maximum of ff becomes 255.
        _radix = xe.intValue(xpath(name(), "radix"), DEFAULT_RADIX);
        _min = xe.intValue(xpath(name(), "minimum"), Integer.MIN_VALUE, _radix);
        _max = xe.intValue(xpath(name(), "maximum"), Integer.MAX_VALUE, _radix);
    }

    public int minimum() {

        return _min;
    }

    public boolean minimumIsMinusInfinity() {

        return _min == Integer.MIN_VALUE ? true : false;
    }

    public void setMinimum(int min) {

        _min = min;
        markModified();
    }

    public int maximum() {

        return _max;
    }

    public boolean maximumIsInfinity() {

        return _max == Integer.MAX_VALUE ? true : false;
    }

    public void setMaximum(int max) {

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
     * True when either end differs from its unbounded marker, so 0 to Integer.MAX_VALUE counts as
     * constrained.
     */
    public boolean constrainedRange() {

        if (_min != Integer.MIN_VALUE) {
            return true;
        }
        if (_max != Integer.MAX_VALUE) {
            return true;
        }
        return false;
    }

    /**
     * The output is HTML entities for the infinity sign. For example, min 0 with no maximum gives
     * "[0..&#8734;]". Returns null if both ends are unbounded.
     */
    private static String rangeString(int min, int max) {

        if ((min == Integer.MIN_VALUE) && (max == Integer.MAX_VALUE)) {
            return null;
        }

        String help = "[";
        if (min == Integer.MIN_VALUE) {
            help += "-&#8734;";
        } else {
            help += min;
        }
        help += "..";
        if (max == Integer.MAX_VALUE) {
            help += "&#8734;";
        } else {
            help += max;
        }
        help += "]";
        return help;
    }

    /**
     * Joins the range and any non-default radix. For 0, Integer.MAX_VALUE and radix 16 this gives
     * [0..&#8734;], Radix: 16, while an unbounded decimal type gives null.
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
            // Any exception from value or from this cast reaches the catch below and is reported
            // as not an integer.
            Number n = (Number) this.value(v);
            // A null value has nothing to range-check and is passed as valid.
            if (n != null) {
                int i = n.intValue();
                // Both bounds are inclusive, so a value equal to _min or _max is valid.
                if ((i < _min) || (i > _max)) {
                    vh.invalid(v, "Number out of range. Expected " + rangeString(_min, _max) + ". Found: " + i);
                    return;
                }
            }
            vh.valid(v);
        } catch (Throwable t) {
            vh.invalid(v, "Expected integer number. Found: " + v.toString());
        }
    }

    public Object value(Object value) throws Throwable {

        if (value == null) {
            return null;
        }

        if (value instanceof Integer) {
            return value;
        }

        if (value instanceof Number) {
            // intValue keeps only the low 32 bits of wider values, so a Long of 4294967297 becomes
            // 1 before any range check.
            return ((Number) value).intValue();
        }

        if (value instanceof Collection) {
            return super.collectionValue((Collection) value);
        }

        // Expect String instance:
        String s = value.toString();
        // The words map to the unbounded markers, so infinity passes any type whose maximum is
        // Integer.MAX_VALUE.
        if (s.equalsIgnoreCase("infinity")) {
            return Integer.MAX_VALUE;
        }
        if (s.equalsIgnoreCase("-infinity")) {
            return Integer.MIN_VALUE;
        }
        try {
            // Parsing uses the type's radix, so with radix 16 the text ff gives 255.
            int i = Integer.parseInt(s, _radix);
            return i;
        } catch (Throwable t) {
            // A parse failure is returned as an Invalid wrapper rather than thrown.
            return new Invalid(this, value);
        }
    }

    public void saveRestrictions(XmlWriter w) {

        // An unbounded decimal type writes no restriction element at all.
        if ((_min == Integer.MIN_VALUE) && (_max == Integer.MAX_VALUE) && (_radix == DEFAULT_RADIX)) {
            return;
        }

        w.push("restriction", new String[] { "base", IntegerType.TYPE_NAME });
        if (_radix != DEFAULT_RADIX) {
            w.add("radix", _radix);
        }
        if (_min > Integer.MIN_VALUE) {
            // Bounds are written in the type's own radix, matching how the XmlElement constructor
            // reads them back.
            w.add("minimum", Integer.toString(_min, _radix));
        }
        if (_max < Integer.MAX_VALUE) {
            w.add("maximum", Integer.toString(_max, _radix));
        }
        w.pop();
    }

    public String formatForHTML(Object o) {

        return HTMLUtil.noWrap(this.formatForClient(o));
    }
}
