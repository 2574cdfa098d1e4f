/*
 * Describes a password data type carrying minimum, maximum and display lengths. The lengths come
 * from constructor arguments, from setters that call markModified, or from an XML restriction
 * element, and saveRestrictions writes them back out without the default bounds. Validation
 * accepts every value without checking the lengths, and the type offers no query operators.
 */
package arc.mf.dtype;

import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlWriter;
import arc.mf.expr.Operator;

import java.util.List;

/**
 * Fundamental data type that represents a password, which is a character string
 * with an (optional) minimum and maximum length.
 */
public class PasswordType extends DataType {

    public static final int MIN_LENGTH = 1;
    public static final int MAX_LENGTH = Integer.MAX_VALUE;
    public static final int DEFAULT_DISPLAY_LENGTH = 20;

    public static final String TYPE_NAME = "password";
    public static final PasswordType DEFAULT = new PasswordType();

    private int _minLength;
    private int _maxLength;
    private int _displayLength;

    public PasswordType() {
        this(MIN_LENGTH, MAX_LENGTH, DEFAULT_DISPLAY_LENGTH);
    }

    public PasswordType(int display) {
        this(MIN_LENGTH, MAX_LENGTH, display);
    }

    public PasswordType(int min, int max, int display) {
        super(TYPE_NAME);
        _minLength = min;
        _maxLength = max;
        _displayLength = display;
    }

    public PasswordType(XmlElement xe) throws Throwable {
        super(TYPE_NAME);
        // Lengths are read from the min-length and max-length children of the path built from the
        // type name, with MIN_LENGTH and MAX_LENGTH passed as the defaults; display length is not
        // read from XML.
        _minLength = xe.intValue(xpath(name(), "min-length"), MIN_LENGTH);
        _maxLength = xe.intValue(xpath(name(), "max-length"), MAX_LENGTH);
        _displayLength = DEFAULT_DISPLAY_LENGTH;
    }

    public int minLength() {
        return _minLength;
    }

    public void setMinLength(int min) {
        _minLength = min;
        markModified();
    }

    public int maxLength() {
        return _maxLength;
    }

    public void setMaxLength(int max) {
        _maxLength = max;
        markModified();
    }

    public int displayLength() {
        return _displayLength;
    }

    public void setDisplayLength(int length) {
        _displayLength = length;
        markModified();
    }

    public String summaryHelpText() {
        // Returns null when the minimum is zero and the maximum unlimited. With a nonzero minimum
        // the text is an open or closed range: min 8 and max 64 gives "[8..64] characters", and
        // min 8 with no maximum gives "[8..] characters". A zero minimum with a finite maximum
        // also yields null.
        if ((_minLength == 0) && (_maxLength == MAX_LENGTH)) {
            return null;
        }
        String help = null;
        if (_minLength != 0) {
            if (_maxLength == MAX_LENGTH) {
                help = "[" + _minLength + "..] characters";
            } else {
                help = "[" + _minLength + ".." + _maxLength + "] characters";
            }
        }
        return help;
    }

    public void validate(Object value, ValidationHandler vh) {
        vh.valid(value);
    }

    public void saveRestrictions(XmlWriter w) {
        // An unrestricted type writes nothing. Each bound is written only when it differs from the
        // default.
        if ((_minLength == MIN_LENGTH) && (_maxLength == MAX_LENGTH)) {
            return;
        }
        w.push("restriction", new String[] { "base", TYPE_NAME });
        if (_minLength != MIN_LENGTH) {
            w.add("min-length", _minLength);
        }
        // Integer.MAX_VALUE means unbounded, so max-length is written only for a smaller value;
        // min 1 and max 16 produce a restriction holding just max-length 16.
        if (_maxLength < MAX_LENGTH) {
            w.add("max-length", _maxLength);
        }
        w.pop();
    }

    @Override
    public List<Operator> operators() {
        // No query operators for passwords
        return null;
    }
}
