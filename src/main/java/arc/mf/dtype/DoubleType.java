/*
 * Describes a double-precision data type with optional bounds and optional named symbolic values.
 * value() turns numbers, strings, ranges, symbols and collections into Doubles or Range objects.
 * Bad input comes back as an Invalid value rather than an exception, and validate() reports it and
 * checks bounds. Bounds and symbols come from XML restrictions and are written back by
 * saveRestrictions. The "infinity" words map to the infinities.
 */
package arc.mf.dtype;

import arc.gui.util.HTMLUtil;
import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlWriter;
import arc.mf.dtype.value.Invalid;

import java.util.Collection;

public class DoubleType extends NumericDataType {

    public static final String SYMBOLIC_MIN = "-infinity";
    public static final String SYMBOLIC_MAX = "infinity";

    public static final String TYPE_NAME = "double";

    public static final DoubleType DEFAULT = new DoubleType();

    /**
     * Bounds default to the infinities, which means no limit.
     */
    private double _min;
    private double _max;
    /**
     * Defaults to Integer.MAX_VALUE in every constructor.
     */
    private int _maxNbFractionDigits;
    /**
     * Stays null unless restored from an XML restriction.
     */
    private SymbolicValues<Double> _sym = null;

    public DoubleType() {
        this(Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY);
    }

    public DoubleType(double min, double max) {
        super(TYPE_NAME);
        _min = min;
        _max = max;
        _maxNbFractionDigits = Integer.MAX_VALUE;
    }

    /**
     * Bounds missing from the XML default to the infinities. Symbols are restored from the
     * restriction element, with DEFAULT used as the element type.
     */
    public DoubleType(XmlElement xe) throws Throwable {
        super(TYPE_NAME);
        _min = xe.doubleValue(xpath(name(), "minimum"), Double.NEGATIVE_INFINITY);
        _max = xe.doubleValue(xpath(name(), "maximum"), Double.POSITIVE_INFINITY);
        XmlElement re = xe.element(restrictionPath(name()));
        if (re != null) {
            _sym = SymbolicValues.restoreFrom(re, DoubleType.DEFAULT);
        }
        _maxNbFractionDigits = Integer.MAX_VALUE;
    }

    public double minimum() {
        return _min;
    }

    public void setMinimum(double min) {
        _min = min;
        markModified();
    }

    public double maximum() {
        return _max;
    }

    public void setMaximum(double max) {
        _max = max;
        markModified();
    }

    public int maxNumberOfFractionDigits() {
        return _maxNbFractionDigits;
    }

    public void setMaxNumberOfFractionDigits(int n) {
        _maxNbFractionDigits = n;
        markModified();
    }

    public boolean constrainedRange() {
        // This compares against the infinities, so a default instance reports itself as
        // unconstrained.
        if (_min != Double.NEGATIVE_INFINITY) {
            return true;
        }
        if (_max != Double.POSITIVE_INFINITY) {
            return true;
        }
        return false;
    }

    /**
     * Builds a bracketed range and then lets SymbolicValues.helpText merge it with the symbol
     * text. For example, min 0 and max 10 give "[0.0..10.0]".
     */
    private static String rangeString(double min, double max, SymbolicValues<Double> sym) {

        String help = null;
        if (min != Double.MIN_VALUE || max != Double.MAX_VALUE) {
            help = "[";
            if (min == Double.MIN_VALUE) {
                help += "-&#8734;";
            } else {
                help += min;
            }
            help += "..";
            if (max == Double.MAX_VALUE) {
                help += "&#8734;";
            } else {
                help += max;
            }
            help += "]";
        }
        help = SymbolicValues.helpText(help, sym);
        return help;
    }

    @Override
    public String summaryHelpText() {
        String range = rangeString(_min, _max, _sym);
        if (range == null) {
            return null;
        }
        return "Range " + range;
    }

    public SymbolicValues<Double> symbols() {
        return _sym;
    }

    /**
     * value() returns Invalid for bad input instead of throwing, so that case is handled first.
     * Bounds are checked only on Number results, so ranges and collections are not range-checked.
     * For example, with bounds 0 and 10, "12" is reported as out of range.
     */
    @Override
    public void validate(Object v, ValidationHandler vh) {
        try {
            Object o = value(v);
            if (o != null) {
                if (o instanceof Invalid) {
                    vh.invalid(v, invalidMessage(v, ((Invalid) o).reason()));
                    return;
                }
                if (o instanceof Number) {
                    Number n = (Number) value(v);
                    double d = n.doubleValue();
                    if ((_min != Double.MIN_VALUE && d < _min) || (_max != Double.MAX_VALUE && d > _max)) {
                        vh.invalid(v, "Number out of range. Expected " + rangeString(_min, _max, null)
                                + ". Found: " + d);
                        return;
                    }
                }
            }
            vh.valid(v);
        } catch (Throwable t) {
            vh.invalid(v, invalidMessage(v, "Expected double precision floating point number") + ": "
                    + t.getMessage());
        }
    }

    /**
     * For example, with no symbols, reason "x" and value "abc", this gives "Expected double
     * precision floating point number: x: found: abc".
     */
    private String invalidMessage(Object v, String reason) {

        String msg = "Expected double precision floating point number";
        if (_sym != null) {
            msg += " or a symbolic value: " + _sym.symbolicValuesToString() + ".";
        }
        if (reason != null) {
            msg += ": " + reason;
        }
        msg += ": found: " + v.toString();
        return msg;
    }

    /**
     * Symbol names are tried before numeric parsing, so a symbol whose name looks like a number
     * takes priority.
     */
    @Override
    public Object value(Object value) throws Throwable {
        if (value == null) {
            return null;
        }
        if (value instanceof Double) {
            return value;
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof Collection) {
            return super.collectionValue((Collection<?>) value);
        }
        String s = value.toString();
        if (s == null) {
            return null;
        }
        // The maximum word maps to MAX_VALUE here, but doubleValue maps it to positive infinity.
        // The minimum word maps to negative infinity in both.
        if (s.equalsIgnoreCase(SYMBOLIC_MAX)) {
            return Double.MAX_VALUE;
        }
        if (s.equalsIgnoreCase(SYMBOLIC_MIN)) {
            return Double.NEGATIVE_INFINITY;
        }
        // Check if it's an allowed symbolic value.
        if (value instanceof SymbolicValue) {
            if (_sym != null) {
                Object o = _sym.value((SymbolicValue) value);
                if (o != null) {
                    return o;
                }
                return new Invalid(this, value, "not one of the allowable symbols");
            } else {
                return new Invalid(this, value, "data type does not support symbolic values");
            }
        }
        String vs = value.toString();
        // Else we have a string. Try symbols
        if (_sym != null) {
            Object o = _sym.value(vs);
            if (o != null) {
                return o;
            }
        }

        try {
            // Each end of a range is parsed with doubleValue, so an "infinity" endpoint becomes
            // positive infinity.
            if (Range.isRange(vs)) {
                return Range.parse(vs, new Range.ValueParser<Double>() {

                    @Override
                    public Double parse(String vs) throws Throwable {
                        return DoubleType.doubleValue(vs);
                    }
                });
            } else {
                return new Double(doubleValue(vs));
            }
        } catch (Throwable t) {
            return new Invalid(this, value, "Not a double precision floating point number");
        }
    }

    /**
     * Input is trimmed, and the two words match case-insensitively. Double.parseDouble also
     * accepts forms such as "1e3", which gives 1000.0. A failure is rethrown with the trimmed
     * input quoted.
     */
    public static double doubleValue(String v) throws Throwable {

        if (v == null) {
            throw new Exception("Null value cannot be converted to a floating point number.");
        }
        v = v.trim();
        if (v.equalsIgnoreCase(SYMBOLIC_MIN)) {
            return Double.NEGATIVE_INFINITY;
        }
        if (v.equalsIgnoreCase(SYMBOLIC_MAX)) {
            return Double.POSITIVE_INFINITY;
        }

        try {
            return Double.parseDouble(v);
        } catch (Throwable t) {
            throw new Exception("Cannot convert \"" + v + "\" to double precision floating point number");
        }
    }

    @Override
    public void saveRestrictions(XmlWriter w) {
        // The restriction element is left out entirely when both bounds are infinite and no
        // symbols exist.
        if (_min == Double.NEGATIVE_INFINITY && _max == Double.POSITIVE_INFINITY && _sym == null) {
            return;
        }
        w.push("restriction", new String[] { "base", TYPE_NAME });
        // Each bound is written only when it is finite; for example, min 0 with max at positive
        // infinity writes only the minimum.
        if (_min > Double.NEGATIVE_INFINITY) {
            w.add("minimum", _min);
        }
        if (_max < Double.POSITIVE_INFINITY) {
            w.add("maximum", _max);
        }
        if (_sym != null) {
            _sym.save(w);
        }
        w.pop();
    }

    /**
     * Wraps the client form so that HTML does not break it across lines.
     */
    @Override
    public String formatForHTML(Object o) {

        return HTMLUtil.noWrap(formatForClient(o));
    }

    @Override
    public String formatForServer(Object o) {
        // Writes the value's own toString(); for example, Double 1000.0 becomes "1000.0".
        if (o == null) {
            return null;
        }
        return o.toString();
    }
}
