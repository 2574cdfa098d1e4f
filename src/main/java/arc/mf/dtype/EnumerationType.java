/*
 * Models an enumeration data type whose allowed values come either from a static list of title,
 * description and value entries, or from a dynamic source such as a dictionary. The constructors
 * choose the mode. In static mode the maximum word length comes from the longest title; in source
 * mode the list is null and a default length is used. Validation, help text and XML saving all
 * branch on whether the static list is set. Title and value lookups fall back to the input's
 * string form when nothing matches.
 */
package arc.mf.dtype;

import arc.mf.client.util.ListUtil;
import arc.mf.client.util.Transform;
import arc.mf.client.util.Transformer;
import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlWriter;
import arc.mf.expr.Operator;
import arc.mf.expr.StandardOperators;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class EnumerationType<T> extends DataType {

	public static final int DEFAULT_MAX_WORD_LENGTH = 15;

	/**
	 * One enumeration entry: a display title, an optional description and the underlying value.
	 * The shorter constructors derive the title from the value's toString.
	 */
	public static class Value<T> {

		private String _title;
		private String _desc;
		private T _value;

		public Value(String title, String desc, T value) {
			_title = title;
			_desc = desc;
			_value = value;
		}

		/**
		 * The string serves as both title and value, and the cast to T is unchecked.
		 */
		public Value(String value, String desc) {
			this(value, desc, (T) value);
		}

		public Value(T value) {
			this(value.toString(), null, value);
		}

		public Value(T value, String desc) {
			this(value.toString(), desc, value);
		}

		public String title() {
			return _title;
		}

		public String description() {
			return _desc;
		}

		public T value() {
			return _value;
		}
	}

	/**
	 * An entry whose title, description and value are all null. Title and value lookups,
	 * longestTitle and validate skip it because each tests for null.
	 */
	public static class Separator<T> extends Value<T> {

		public Separator() {
			super(null, null, null);
		}
	}

	/**
	 * When false, validate accepts any value without consulting the list or the source.
	 */
	private boolean _mandatory = true;

	public static final List<Operator> OPERATORS = ListUtil.list(StandardOperators.EQUALS, StandardOperators.NOT_EQUALS);

	public static final String TYPE_NAME = "enumeration";

	public static final EnumerationType DEFAULT = new EnumerationType();

	/**
	 * Static entries; this is null when a data source or dictionary supplies the values.
	 */
	private List<Value<T>> _values;

	private DynamicEnumerationDataSource _ds;

	private boolean _multiSelect;

	private String _dictionary;

	private boolean _caseSensitive;

	/**
	 * Holds the length of the longest title in static mode and DEFAULT_MAX_WORD_LENGTH in source
	 * mode; setMaxWordLength can override it.
	 */
	private int _maxNbCharacters;

	private String _emptyMessage;

	public EnumerationType() {
		this((Value[]) null);
	}

	/**
	 * The delegated constructor sets the dictionary to null and the case flag to false, so both
	 * must be assigned after it returns.
	 */
	public EnumerationType(String dictionary, boolean caseSensitive) {
		this(new DictionaryEnumerationSource(dictionary, caseSensitive));
		_dictionary = dictionary;
		_caseSensitive = caseSensitive;
	}

	public EnumerationType(Value<T>[] values) {
		this(values, false);
	}

	public EnumerationType(T[] values) {
		this(convertToValues(values), false);
	}

	public EnumerationType(List<Value<T>> values) {
		this(values, false);
	}

	public EnumerationType(Collection<T> values) {
		this(convertToValues(values), false);
	}

	private static <T> List<Value<T>> convertToValues(T[] values) {
		if (values == null) {
			return null;
		}
		List<Value<T>> vals = new ArrayList<Value<T>>(values.length);
		for (T v : values) {
			vals.add(new Value<T>(v));
		}
		return vals;
	}

	private static <T> List<Value<T>> convertToValues(Collection<T> values) {
		if (values==null) {
			return null;
		}
		List<Value<T>> vals = new ArrayList<Value<T>>(values.size());
		for (T v : values) {
			vals.add(new Value<T>(v));
		}
		return vals;
	}

	public EnumerationType(Value<T>[] values, boolean multiSelect) {
		this(ListUtil.list(values), multiSelect);
	}

	/**
	 * Static-list mode. For example, the titles "low" and "medium" give a maximum word length of
	 * 6.
	 */
	public EnumerationType(List<Value<T>> values, boolean multiSelect) {
		super(TYPE_NAME);
		_values = values;
		_ds = null;
		_multiSelect = multiSelect;
		_dictionary = null;
		_caseSensitive = false;
		_maxNbCharacters = maxLength(values);
	}

	public EnumerationType(DynamicEnumerationDataSource ds) {
		this(ds, false);
	}

	/**
	 * Source mode: with no static list there is nothing to measure, so the maximum word length is
	 * 15.
	 */
	public EnumerationType(DynamicEnumerationDataSource ds, boolean multiSelect) {
		super(TYPE_NAME);
		_values = null;
		_ds = ds;
		_multiSelect = multiSelect;
		_dictionary = null;
		_caseSensitive = false;
		_maxNbCharacters = DEFAULT_MAX_WORD_LENGTH;
	}

	/**
	 * Reads the 'value' children under this type's name. If that lookup returns null, it reads a
	 * 'dictionary' child and builds a dictionary source that is always case-insensitive, even
	 * though the case-sensitive flag is read afterwards. In the value branch _ds stays null.
	 */
	public EnumerationType(XmlElement xe) throws Throwable {
		super(TYPE_NAME);
		_multiSelect = false;
		List<String> vals = xe.values(xpath(name(), "value"));
		if (vals == null) {
			_dictionary = xe.value(xpath(name(), "dictionary"));
			_values = null;
			_ds = new DictionaryEnumerationSource(_dictionary, false);
			_maxNbCharacters = DEFAULT_MAX_WORD_LENGTH;
		} else {
			_dictionary = null;
			_values = convertToValues(vals);
			_maxNbCharacters = maxLength(_values);
		}
		_caseSensitive = xe.booleanValue(xpath(name(), "case-sensitive"), false);
	}

	@Override
	public boolean isTextType() {
		return true;
	}

	/**
	 * Dictionary-backed types report "dictionary", so validation messages read "Not a valid
	 * dictionary value".
	 */
	@Override
	public String displayName() {
		if (_dictionary == null) {
			return super.name();
		}
		return "dictionary";
	}

	public int maxWordLength() {
		return _maxNbCharacters;
	}

	public void setMaxWordLength(int max) {
		_maxNbCharacters = max;
	}

	private int maxLength(List<Value<T>> values) {
		String longest = longestTitle(values);
		if (longest == null) {
			return 0;
		}
		return longest.length();
	}

	public String longestTitle() {
		return longestTitle(_values);
	}

	/**
	 * Returns the first title of the greatest length; because the comparison is strict, ties keep
	 * the earlier title, so "ab" and "cd" give "ab". A null list gives null.
	 */
	private String longestTitle(List<Value<T>> values) {
		if (values == null) {
			return null;
		}
		int maxnb = 0;
		String title = null;
		for (Value<T> v : values) {
			String vt = v.title();
			if (vt != null && vt.length() > maxnb) {
				maxnb = vt.length();
				title = vt;
			}
		}
		return title;
	}

	/**
	 * Each string becomes both title and value through the one-argument Value constructor.
	 */
	private List<Value<T>> convertToValues(List<String> vals) {
		return Transform.transform(vals, new Transformer<String, Value<T>>() {
			@Override
			protected Value<T> doTransform(String v) throws Throwable {
				return new Value(v);
			}
		});
	}

	/**
	 * Searches the list in order, matching by equals on non-null values. No list, no match, or a
	 * matching entry with a null title all give value.toString().
	 */
	public String titleForValue(Object value) {
		if (value == null) {
			return null;
		}
		if (_values == null) {
			return value.toString();
		}
		for (Value<T> v : _values) {
			if (v.value() != null && v.value().equals(value)) {
				if (v.title() == null) {
					return value.toString();
				} else {
					return v.title();
				}
			}
		}
		return value.toString();
	}

	/**
	 * The reverse of titleForValue: it matches by title and returns the stored value. No list, no
	 * match, or a null value all return the title itself.
	 */
	public Object valueForTitle(String title) {
		if (title == null) {
			return null;
		}
		if (_values == null) {
			return title;
		}
		for (Value<T> v : _values) {
			if (v.title() != null && v.title().equals(title)) {
				if (v.value() == null) {
					return title;
				} else {
					return v.value();
				}
			}
		}
		return title;
	}

	public List<Value<T>> values() {
		return _values;
	}

	/**
	 * Unlike setDictionary, this calls markModified.
	 */
	public void setValues(List<Value<T>> values) {
		_values = values;
		markModified();
	}

	public String dictionary() {
		return _dictionary;
	}

	public void setDictionary(String dictionary) {
		_dictionary = dictionary;
	}

	public boolean mandatory() {
		return _mandatory;
	}

	public void setMandatory(boolean mandatory) {
		this._mandatory = mandatory;
	}

	public DictionaryType asDictionaryType() {
		if (_dictionary == null) {
			return null;
		}
		return new DictionaryType(_dictionary);
	}

	public DynamicEnumerationDataSource dataSource() {
		return _ds;
	}

	public boolean multiSelect() {
		return _multiSelect;
	}

	public boolean caseSensitive() {
		return _caseSensitive;
	}

	/**
	 * Lists the titles in order inside a nobr span; for example, values a and b give "<nobr>One of
	 * [a, b]</nobr>". In source mode the superclass text is used.
	 */
	@Override
	public String summaryHelpText() {
		if (_values == null) {
			return super.summaryHelpText();
		}
		StringBuffer sb = new StringBuffer();
		sb.append("<nobr>One of [");
		for (int i = 0; i < _values.size(); i++) {
			Value v = _values.get(i);
			if (i > 0) {
				sb.append(", ");
			}
			sb.append(v.title());
		}
		sb.append("]</nobr>");
		return sb.toString();
	}

	/**
	 * Returns null unless at least one entry has a description. Otherwise each title is bolded on
	 * its own line, followed by " - description" when that entry has one.
	 */
	@Override
	public String detailedHelpText() {
		if (_values == null) {
			return null;
		}
		/*
		 * check if we have descriptions associated with values.
		 */
		boolean foundDesc = false;
		for (int i = 0; i < _values.size(); i++) {
			Value v = _values.get(i);
			if (v.description() != null) {
				foundDesc = true;
				break;
			}
		}
		if (!foundDesc) {
			return null;
		}
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < _values.size(); i++) {
			Value v = _values.get(i);
			sb.append("<br/>");
			sb.append("<b>");
			sb.append(v.title());
			sb.append("</b>");
			if (v.description() != null) {
				sb.append(" - ");
				sb.append(v.description());
				sb.append("<br/>");
			}
		}
		return sb.toString();
	}

	/**
	 * The caller has already checked that vv.value() is not null. Case-insensitive mode compares
	 * string forms, so "Red" matches "red" and an Integer 3 matches "3".
	 */
	private boolean isEqual(Value<T> vv, Object v) {
		if (_caseSensitive) {
			return vv.value().equals(v);
		}
		String v1 = vv.value().toString();
		String v2 = v.toString();
		return v1.equalsIgnoreCase(v2);
	}

	/**
	 * In static mode the handler is called before returning. In source mode it is called from the
	 * exists callback, which may come later. If neither a list nor a source is set, the handler is
	 * not called at all. Anything thrown, including a failure in value(v), is reported as an
	 * invalid value.
	 */
	@Override
	public void validate(final Object v, final ValidationHandler vh) {
		if (!_mandatory) {
			vh.valid(v);
			return;
		}
		try {
			if (_values != null) {
				Value<T> vv;
				for (Iterator i = _values.iterator(); i.hasNext();) {
					vv = (Value<T>) i.next();
					if (vv.value() != null && isEqual(vv, v)) {
						vh.valid(v);
						return;
					}
				}
				vh.invalid(v, "Not a valid " + displayName() + " value");
			} else if (_ds != null) {
				// The value is converted with the inherited value(...) first, and its string form
				// is then checked against the source.
				_ds.exists(value(v).toString(), new DynamicEnumerationExistsHandler() {
					@Override
					public void exists(String value, boolean exists) {
						if (exists) {
							vh.valid(v);
						} else {
							vh.invalid(v, "Not a valid " + displayName() + " value");
						}
					}
				});
			}
		} catch (Throwable t) {
			vh.invalid(v, "Expected enumerated value. Found: " + v);
		}
	}

	@Override
	public void validateDefinition(ValidationReport vr) {
		// A dictionary or a data source supplies the values, so only a static enumeration needs a
		// non-empty list.
		if (_dictionary == null && _ds == null) {
			if (_values == null || _values.isEmpty()) {
				vr.report(ValidationReport.Event.ERROR, "An enumeration data type requires a set of values.");
			}
		}
	}

	/**
	 * Writes each stored value's string, or the dictionary name when there is no static list.
	 * case-sensitive is written only when true, which matches the false default used by the XML
	 * constructor.
	 */
	@Override
	public void saveRestrictions(XmlWriter w) {
		w.push("restriction", new String[] { "base", "enumeration" });
		List<Value<T>> vals = values();
		if (vals == null) {
			w.add("dictionary", _dictionary);
		} else {
			Value<T> v;
			for (Iterator i = vals.iterator(); i.hasNext();) {
				v = (Value<T>) i.next();
				w.add("value", v.value().toString());
			}
		}
		if (_caseSensitive) {
			w.add("case-sensitive", true);
		}
		w.pop();
	}

	@Override
	public List<Operator> operators() {
		return OPERATORS;
	}

	public void setEmptyMessage(String emptyMessage) {
		_emptyMessage = emptyMessage;
	}

	public String emptyMessage() {
		return _emptyMessage;
	}
	
	/**
	 * The parameter is a boxed Boolean and is unboxed on assignment, so passing null throws
	 * NullPointerException.
	 */
	public void setCaseSensitive(Boolean value) {
		_caseSensitive = value;
	}
}
