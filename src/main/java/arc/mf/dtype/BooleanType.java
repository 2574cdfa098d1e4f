/*
 * Describes the boolean data type and converts between booleans and their text forms. Input is
 * read leniently through booleanValue, but validate accepts only 1, 0, yes, no, true and false,
 * with the words matched case-insensitively. The Format chosen at construction decides which pair
 * of strings stringValue writes out.
 */
package arc.mf.dtype;

import arc.mf.client.util.ListUtil;
import arc.mf.client.xml.XmlElement;
import arc.mf.expr.Operator;
import arc.mf.expr.StandardOperators;

import java.util.List;

public class BooleanType extends DataType {

    public static final String TYPE_NAME = "boolean";

    public static final List<Operator> OPERATORS = ListUtil.list(new Operator[] { StandardOperators.EQUALS });

    public enum Format {
        TRUE_FALSE, YES_NO, ONE_ZERO;

        public String stringValue(boolean v) {
            switch (this) {
            case TRUE_FALSE:
                if (v) {
                    return "true";
                } else {
                    return "false";
                }
            case YES_NO:
                if (v) {
                    return "yes";
                } else {
                    return "no";
                }
            case ONE_ZERO:
                if (v) {
                    return "1";
                } else {
                    return "0";
                }
            default:
                // For now assume true/false. When other formats are defined
                // this cannot be assumed.
                if (v) {
                    return "true";
                } else {
                    return "false";
                }
            }
        }
    }

    public static final BooleanType DEFAULT_TRUE_FALSE = new BooleanType(Format.TRUE_FALSE);

    public static final BooleanType DEFAULT_YES_NO = new BooleanType(Format.YES_NO);

    public static final BooleanType DEFAULT_ONE_ZERO = new BooleanType(Format.ONE_ZERO);

    private Format _format;

    public BooleanType() {
        this(Format.TRUE_FALSE);
    }

    public BooleanType(Format format) {
        super(TYPE_NAME);
        _format = format;
    }

    /**
     * The XML definition is not read, so a type built from XML always uses the true/false format.
     */
    public BooleanType(XmlElement xe) {
        super(TYPE_NAME);
        _format = Format.TRUE_FALSE;
    }

    public Format format() {
        return _format;
    }

    public static String stringValue(boolean v, Format format) {
        return format.stringValue(v);
    }

    public void validate(Object v, ValidationHandler vh) {
        try {
            value(v);
            // This extra check is needed because value never rejects a string. booleanValue sends
            // anything unrecognised through Boolean.valueOf, which yields false, so 'maybe' would
            // otherwise pass as false. A null input converts to null and is accepted.
            if (v != null && !(v instanceof Boolean) && !isBooleanString(v.toString())) {
                throw new IllegalArgumentException();
            }
            vh.valid(v);
        } catch (Throwable t) {
            vh.invalid(v, "Expected boolean value of the form [0,1,no,yes,true,false]. Found: " + v.toString());
        }

    }

    private static boolean isBooleanString(String s) {
        return s.equals("1") || s.equals("0") || s.equalsIgnoreCase("yes") || s.equalsIgnoreCase("no")
                || s.equalsIgnoreCase("true") || s.equalsIgnoreCase("false");
    }

    public Object value(Object v) throws Throwable {
        if (v == null) {
            return null;
        }
        if (v instanceof Boolean) {
            return v;
        }
        // Non-Boolean inputs go through their string form, so the Integer 1 gives true and the
        // string 'YES' gives true.
        return new Boolean(booleanValue(v.toString()));
    }

    /**
     * Massage a String into a boolean, assuming the supplied default is false.
     * 
     * @param v
     * @return
     * @throws Throwable
     */
    public static boolean booleanValue(String v) throws Throwable {
        return booleanValue(v, false);
    }

    /**
     * Massage a String into a boolean.
     * 
     * @param defaultValue
     *            Assume this if the value is null
     * 
     * @param v
     * @return
     * @throws Throwable
     */
    public static boolean booleanValue(String v, boolean defaultValue) throws Throwable {
        if (v == null) {
            return defaultValue;
        }
        // The numeric forms are compared exactly, while yes and no ignore case. Anything else
        // falls to Boolean.valueOf, which returns true only for 'true' in any case, so 'on' or '2'
        // give false rather than an error.
        if (v.equals("1") || v.equalsIgnoreCase("yes")) {
            return true;
        }
        if (v.equals("0") || v.equalsIgnoreCase("no")) {
            return false;
        }
        return Boolean.valueOf(v).booleanValue();
    }

    @Override
    public List<Operator> operators() {
        return OPERATORS;
    }

}
