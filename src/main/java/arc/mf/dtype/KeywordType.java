package arc.mf.dtype;

import arc.mf.client.util.ListUtil;
import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlWriter;
import arc.mf.expr.Operator;
import arc.mf.expr.StandardOperators;

import java.util.List;

/**
 * The KeywordType defines a type of string values, called keywords. The keywords may be drawn from a named
 * dictionary.
 * 
 */
public class KeywordType extends DataType {

    public static final String TYPE_NAME = "keyword";

    public static final KeywordType DEFAULT = new KeywordType();

    public static final List<Operator> OPERATORS = ListUtil.list(new Operator[] { StandardOperators.EQUALS,
            StandardOperators.NOT_EQUALS });

    // If null, then there is no specific dictionary in use.
    //
    private String _dict;

    /**
     * With no dictionary, keywords are free strings.
     */
    public KeywordType() {

        super(TYPE_NAME);
        _dict = null;
    }

    public KeywordType(XmlElement xe) throws Throwable {

        super(TYPE_NAME);
        _dict = xe.value(xpath(name(), "dictionary"));
    }

    public boolean usesDictionary() {

        return _dict == null ? false : true;
    }

    public String dictionary() {

        return _dict;
    }

    public void setDictionary(String dict) {

        _dict = dict;
        this.markModified();
    }

    /**
     * Returns null rather than an empty string when there is no dictionary, so callers can tell
     * there is no help text.
     */
    public String summaryHelpText() {

        String help = "";
        if (_dict != null) {
            help += "Dictionary: " + _dict;
        }
        if (help.length() > 0) {
            return help;
        }
        return null;
    }

    public void validate(Object value, ValidationHandler vh) {

        // The value is not checked against any dictionary: it is always
        // treated as valid.
        //
        vh.valid(value);
    }

    /**
     * Nothing is written without a dictionary. That matches the XML constructor, which leaves the
     * dictionary null when the element is absent.
     */
    public void saveRestrictions(XmlWriter w) {

        if (_dict == null) {
            return;
        }

        w.push("restriction", new String[] { "base", TYPE_NAME });

        if (_dict != null) {
            w.add("dictionary", _dict);
        }
        w.pop();
    }

    public List<Operator> operators() {

        return OPERATORS;
    }
}
