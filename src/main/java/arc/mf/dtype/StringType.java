/*
 * Describes the string data type and its optional restrictions: length bounds, a regular
 * expression, letter case, a dictionary, a line count, a text flag and a display length.
 * Restrictions arrive through constructors, through setters that call markModified, or from an XML
 * element, and saveRestrictions writes them back. validate checks only length and pattern; the
 * other restrictions appear only in the HTML help table and the saved XML. A static default
 * display length is shared by new instances and by the DEFAULT instance.
 */
package arc.mf.dtype;

import arc.gui.document.Table;
import arc.gui.util.HTMLSymbols;
import arc.mf.client.util.ListUtil;
import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlWriter;
import arc.mf.expr.Operator;

import com.google.gwt.regexp.shared.RegExp;

import java.util.LinkedHashMap;
import java.util.List;

public class StringType extends DataType {

    static public enum Case {
        MIXED, LOWER, UPPER, TITLE;

        /**
         * Matches names ignoring case, so "upper" and "Upper" both give UPPER; null or unknown
         * text throws.
         */
        public static Case fromString(String caseString) throws Throwable {
            for (Case c : Case.values()) {
                if (c.name().equalsIgnoreCase(caseString)) {
                    return c;
                }
            }
            throw new Exception("There is no case type: " + caseString);
        }
    }

    /**
     * Names a dictionary restriction; when read from XML, auto comes from the element's auto
     * attribute, with false passed as the default.
     */
    public static class Dictionary {

        private String _name;
        private boolean _auto;

        public Dictionary(String name, boolean auto) {
            _name = name;
            _auto = auto;
        }

        public Dictionary(XmlElement xe) throws Throwable {
            _name = xe.value();
            _auto = xe.booleanValue("@auto", false);
        }

        public Dictionary(String name) {
            this(name, false);
        }

        public String name() {
            return _name;
        }

        public boolean auto() {
            return _auto;
        }
    }

    public static final int MIN_LENGTH = 1;
    public static final int MAX_LENGTH = Integer.MAX_VALUE;
    public static final int DEFAULT_DISPLAY_LENGTH = 20;

    /**
     * Public and mutable. The no-argument and XML constructors read it, and so does
     * saveRestrictions, so changing it alters the default for instances created later and also
     * which display lengths get saved.
     */
    public static int _defaultDisplayLength = DEFAULT_DISPLAY_LENGTH;

    public static final Operator EQUALS = new Operator("=", "Has the same value as");
    public static final Operator NOT_EQUALS = new Operator("!=", "Does not have the same value as");
    public static final Operator GREATER_THAN = new Operator(">", "Value is lexographically greater than");
    public static final Operator GREATER_THAN_OR_EQUAL = new Operator(">=",
            "Value is lexographically greater than or equal to");
    public static final Operator LESS_THAN = new Operator("<", "Value is lexographically less than");
    public static final Operator LESS_THAN_OR_EQUAL = new Operator("<=",
            "Value is lexographically less than or equal to");
    public static final Operator STARTS_WITH = new Operator("starts with", "Value starts with the given characters");;

    /**
     * Equality, lexical ordering and prefix match, returned by operators() as one shared list.
     */
    public static final List<Operator> OPERATORS = ListUtil.list(EQUALS, NOT_EQUALS, GREATER_THAN,
            GREATER_THAN_OR_EQUAL, LESS_THAN, LESS_THAN_OR_EQUAL, STARTS_WITH);

    public static final String TYPE_NAME = "string";
    public static final StringType DEFAULT = new StringType();

    private int _minLength;
    private int _maxLength;
    private String _pattern;
    private int _displayLength;
    private int _nbLines;
    /**
     * _text starts as true and _case as MIXED; only the XML constructor and the setters change
     * them.
     */
    private boolean _text = true;
    private Case _case = Case.MIXED;
    private Dictionary _dict = null;

    public StringType() {
        this(MIN_LENGTH, MAX_LENGTH, _defaultDisplayLength);
    }

    public StringType(int display) {
        this(MIN_LENGTH, MAX_LENGTH, display);
    }

    public StringType(int min, int max, int display) {
        super(TYPE_NAME);
        _minLength = min;
        _maxLength = max;
        _pattern = null;
        _displayLength = display;
        _nbLines = 1;
    }

    public StringType(XmlElement xe) throws Throwable {
        super(TYPE_NAME);

        // Each restriction is read from a child of the path built from the type name, and numeric
        // children take the defaults passed here. A case value must name a Case constant, or
        // construction throws.
        XmlElement el = xe.element(xpath(name(), "dictionary"));
        if (el != null) {
            _dict = new Dictionary(el);
        }
        _text = xe.booleanValue(xpath(name(), "text"), true);
        _minLength = xe.intValue(xpath(name(), "min-length"), MIN_LENGTH);
        _maxLength = xe.intValue(xpath(name(), "max-length"), MAX_LENGTH);
        _displayLength = xe.intValue(xpath(name(), "display-length"), _defaultDisplayLength);
        _pattern = xe.value(xpath(name(), "pattern"));
        String cs = xe.value(xpath(name(), "case"));
        if (cs != null) {
            _case = Case.fromString(cs);
        }
        _nbLines = xe.intValue(xpath(name(), "lines"), 1);
    }

    /**
     * Updates the shared DEFAULT directly without calling markModified; other existing instances
     * keep their display length.
     */
    public static void setDefaultDisplayLength(int length) {
        _defaultDisplayLength = length;
        /*
         * Also set it for the global instance, which is used when representing plain string values.
         */
        DEFAULT._displayLength = length;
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

    public String pattern() {
        return _pattern;
    }

    public void setPattern(String pattern) {
        _pattern = pattern;
        markModified();
    }

    public int displayLength() {
        return _displayLength;
    }

    public void setDisplayLength(int length) {
        _displayLength = length;
        markModified();
    }

    public boolean isText() {
        return _text;
    }

    public void setIsText(boolean isText) {
        _text = isText;
        markModified();
    }

    public Case caseRestriction() {
        return _case;
    }

    public void setCaseRestriction(Case c) {
        _case = c;
        markModified();
    }

    public Dictionary dictionaryRestriction() {
        return _dict;
    }

    public void setDictionaryRestriction(Dictionary dict) {
        _dict = dict;
        markModified();
    }

    /**
     * Integer.MAX_VALUE marks an unlimited line count.
     */
    public boolean unlimitedNumberOfLines() {
        if (_nbLines == Integer.MAX_VALUE) {
            return true;
        }
        return false;
    }

    public int numberOfLines() {
        return _nbLines;
    }

    public void setNbLines(int nb) {
        _nbLines = nb;
        markModified();
    }

    /**
     * Returns null for the default bounds. Otherwise min 3 and max 10 give a bracketed "3 .. 10",
     * with each number passed through HTMLSymbols.valueOf.
     */
    public static String stringLengthRange(int min, int max) {
        if ((min == MIN_LENGTH) && (max == MAX_LENGTH)) {
            return null;
        }
        return "[" + HTMLSymbols.valueOf(min) + " .. " + HTMLSymbols.valueOf(max) + "]";
    }

    public String summaryHelpText() {
        LinkedHashMap<String, String> vals = new LinkedHashMap<String, String>();
        String range = stringLengthRange(_minLength, _maxLength);
        if (range != null)
            vals.put("Range", range);
        if (_pattern != null)
            vals.put("Pattern", _pattern);
        if (_nbLines > 1) {
            // An unlimited count is shown as an HTML entity instead of the number.
            String lines = (_nbLines == Integer.MAX_VALUE) ? "&#8734;" : String.valueOf(_nbLines);
            vals.put("Lines", lines);
        }
        if (_text)
            vals.put("Text", "Yes");
        vals.put("Case", _case.name().toLowerCase());
        if (_dict != null)
            vals.put("Dictionary", _dict.name());
        if (vals.isEmpty()) {
            return null;
        }
        return Table.generateHTMLTable(vals);
    }

    public void validate(Object value, ValidationHandler vh) {
        if (value == null) {
            /*
             * Null is treated as valid here.
             */
            vh.valid(value);
            return;
        }
        String sv = value.toString();
        // Length is checked before the pattern, so an overlong value reports only the length
        // error. With the defaults of 1 and Integer.MAX_VALUE, an empty string fails.
        if (sv.length() < minLength() || sv.length() > maxLength()) {
            vh.invalid(value, "Expected string with a length in the range " + stringLengthRange(minLength(), maxLength())
                    + " Found length of: " + sv.length());
            return;
        }
        if (pattern() != null) {
            // The pattern is compiled on every call. RegExp.test finds a match anywhere in the
            // string unless the pattern is anchored, so "[0-9]+" accepts "ab1".
            RegExp regExp = RegExp.compile(pattern());
            if (!regExp.test(sv)) {
                vh.invalid(value, "Expected a string that matched the regex pattern: " + pattern());
                return;
            }
        }
        vh.valid(value);
    }

    /**
     * Always writes a restriction element, even with no restrictions, and writes case whenever it
     * is set, which it is from construction. Display length is written only when it differs from
     * the current static default.
     */
    public void saveRestrictions(XmlWriter w) {
        w.push("restriction", new String[] { "base", TYPE_NAME });
        if (_dict != null) {
            w.add("dictionary", _dict.name());
        }
        if (_case != null) {
            w.add("case", _case.toString().toLowerCase());
        }
        if (_text == false) {
            w.add("text", "false");
        }
        // Line counts of 1 or less are not written; the XML constructor restores 1 when the lines
        // element is missing.
        if (_nbLines > 1) {
            w.add("lines", _nbLines);
        }
        if (_pattern != null) {
            w.add("pattern", _pattern);
        }
        if (_minLength != MIN_LENGTH) {
            w.add("min-length", _minLength);
        }
        if (_displayLength != _defaultDisplayLength) {
            w.add("display-length", _displayLength);
        }
        if (_maxLength < MAX_LENGTH) {
            w.add("max-length", _maxLength);
        }
        w.pop();
    }

    public boolean isTextType() {
        return true;
    }

    @Override
    public List<Operator> operators() {
        return OPERATORS;
    }
}
