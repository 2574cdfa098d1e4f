package arc.mf.dtype;

import arc.mf.client.util.ListUtil;
import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlWriter;
import arc.mf.expr.Operator;
import arc.mf.expr.StandardOperators;

import java.util.List;

/**
 * The IdentifierType is a data type limited to a subset of alpha-numeric characters. An identifier is often used as
 * a name.
 * 
 * <p>
 * An identifier begins with a letter or an underscore, followed by an number of letters, digits, underscores, '-',
 * and dots.
 * 
 */
public class IdentifierType extends DataType {

    public static final String TYPE_NAME = "identifier";

    public static final IdentifierType DEFAULT = new IdentifierType();

    /**
     * Identifiers support only equality and inequality comparisons.
     */
    public static final List<Operator> OPERATORS = ListUtil.list(new Operator[] { StandardOperators.EQUALS,
            StandardOperators.NOT_EQUALS });

    private int _minLength;
    private int _maxLength;
    private int _displayLength;

    public IdentifierType() {

        this(10);
    }

    public IdentifierType(int displayWidth) {

        super(TYPE_NAME);
        _displayLength = displayWidth;
        _minLength = 1;
        _maxLength = Integer.MAX_VALUE;
    }

    /**
     * The display length is fixed at 10 when the type is read from XML. Only the length limits
     * come from the element.
     */
    public IdentifierType(XmlElement xe) throws Throwable {

        super(TYPE_NAME);
        _displayLength = 10;

        _minLength = xe.intValue(xpath(name(), "min-length"), 1);
        _maxLength = xe.intValue(xpath(name(), "max-length"), Integer.MAX_VALUE);
    }

    public int minLength() {

        return _minLength;
    }

    public int maxLength() {

        return _maxLength;
    }

    public int displayLength() {

        return _displayLength;
    }

    /**
     * Only the character rules are checked here. minLength and maxLength are not applied.
     */
    public void validate(Object v, ValidationHandler vh) {

        // Namespace separators are not allowed at this point.
        if (IdentifierType.valid(v.toString(), false)) {
            vh.valid(v);
        } else {
            vh.invalid(v, "Expected identifier of the form [a-z,A-Z,_] followed by an number of "
                    + "[a-z,A-Z,0-9,_,-,.] Found: " + v.toString());
        }
    }

    /**
     * Null is invalid. The empty string passes, because the loop never runs. When namespace
     * separators are allowed, at most one ':' may appear, and never as the first character.
     */
    public static boolean valid(String v, boolean allowNamespaceSeparator) {

        if (v == null) {
            return false;
        }
        boolean foundNsSep = false;
        for (int i = 0; i < v.length(); i++) {
            char ch = v.charAt(i);
            if (i == 0) {
                if (!isValidLeadingCharacter(ch)) {
                    return false;
                }
            } else {
                if (ch == ':') {
                    // namespace separator:
                    if (!allowNamespaceSeparator) {
                        return false;
                    }
                    if (foundNsSep) {
                        return false;
                    }
                    foundNsSep = true;
                } else {
                    if (!isValid(v.charAt(i))) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Returns true if given character is valid lead character in an identifier. Leading character has to
     * be an alpha or underscore character. Digits and hyphens are forbidden as leading characters.
     */
    public static boolean isValidLeadingCharacter(char ch) {

        // Unicode.isLetter decides what counts as a letter, so the set may be wider than a-z and
        // A-Z.
        if (Unicode.isLetter(ch)) {
            return true;
        }
        if (ch == '_') {
            return true;
        }
        return false;
    }

    /**
     * Returns true if given character is valid character in an identifier. Other than the leading character,
     * characters that make up an identifier can be any of {a-z,A-Z,_,-,0-9,.}
     */
    public static boolean isValid(char ch) {

        if (Unicode.isLetter(ch)) {
            return true;
        }
        if (Character.isDigit(ch)) {
            return true;
        }
        if (ch == '_') {
            return true;
        }
        if (ch == '-') {
            return true;
        }
        if (ch == '.') {
            return true;
        }
        return false;
    }

    /**
     * Nothing is written when the limits equal the defaults of 1 and Integer.MAX_VALUE, which
     * keeps the XML round trip stable.
     */
    public void saveRestrictions(XmlWriter w) {

        if ((_minLength == 1) && (_maxLength == Integer.MAX_VALUE)) {
            return;
        }

        w.push("restriction", new String[] { "base", IdentifierType.TYPE_NAME });

        if (_minLength != 1) {
            w.add("min-length", _minLength);
        }
        if (_maxLength != Integer.MAX_VALUE) {
            w.add("max-length", _maxLength);
        }
        w.pop();
    }

    public List<Operator> operators() {

        return OPERATORS;
    }
}
