/*
 * Maps symbolic names to optional ranges of typed values and converts in both directions:
 * restoreFrom builds the list from "symbol" XML elements and save writes the same shape back.
 * value(String) turns a name into a named Range, or into the name itself when it has no range.
 * symbolicValue finds the first name whose range contains or equals a given value or range.
 * Lookups scan the list in order, so the first match wins.
 */
package arc.mf.dtype;

import arc.mf.client.util.ListUtil;
import arc.mf.client.util.ObjectUtil;
import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlWriter;

import java.util.ArrayList;
import java.util.List;

public class SymbolicValues<T extends Comparable<T>> {

	/**
	 * Set directly from the list constructor and not copied there, so later changes to the
	 * caller's list show through here.
	 */
	private List<Value<T>> _values;

	/**
	 * Unnamed range, because null is passed as the name; either bound may be null, which leaves
	 * that side open.
	 */
	public static class SymbolicRangeDefn<T extends Comparable<T>> extends Range<T> {

		public SymbolicRangeDefn(T min, boolean incMin, T max, boolean incMax) {
			super(null, min, incMin, max, incMax);
		}

		/**
		 * Writes only the bounds that are set, each with an "inc" attribute carrying its inclusive
		 * flag.
		 */
		public void save(XmlWriter w) {
			T min = min();
			T max = max();
			if (min != null)
				w.add("min", new String[] { "inc", String.valueOf(incMin()) }, min);
			if (max != null)
				w.add("max", new String[] { "inc", String.valueOf(incMax()) }, max);
		}

		/**
		 * A missing bound becomes null with inclusive false; a present bound is parsed through
		 * dt.value and is inclusive unless "inc" says otherwise, so <min>5</min> gives min =
		 * dt.value("5") with incMin true.
		 */
		public static <T extends Comparable<T>> SymbolicRangeDefn<T> restoreFrom(XmlElement re, DataType dt)
				throws Throwable {
			String mins = re.value("min");
			T min;
			boolean incMin;
			if (mins != null) {
				min = (T) dt.value(mins);
				incMin = re.booleanValue("min/@inc", true);
			} else {
				min = null;
				incMin = false;
			}
			String maxs = re.value("max");
			T max;
			boolean incMax;
			if (maxs != null) {
				max = (T) dt.value(maxs);
				incMax = re.booleanValue("max/@inc", true);
			} else {
				max = null;
				incMax = false;
			}
			return new SymbolicRangeDefn<T>(min,incMin,max,incMax);
		}
	}

	/**
	 * One symbol: its name, an optional description and an optional range it stands for.
	 */
	public static class Value<T extends Comparable<T>> {

		private String _value;
		private String _description;
		private SymbolicRangeDefn<T> _range;

		public Value(String name, String description, SymbolicRangeDefn<T> range) {

			_value = name;
			_description = description;
			_range = range;
		}

		/**
		 * Two values are equal when name, description and range all match through
		 * ObjectUtil.equals.
		 */
		public boolean equals(Object v) {
			if (v instanceof Value)
				return equals((Value<T>) v);
			else
				return false;
		}

		public boolean equals(Value<T> v) {
			if (!ObjectUtil.equals(_value, v._value))
				return false;
			if (!ObjectUtil.equals(_description, v._description))
				return false;
			if (!ObjectUtil.equals(_range, v._range))
				return false;
			return true;
		}

		public String value() {
			return _value;
		}

		public String description() {
			return _description;
		}

		/**
		 * Copies the stored unnamed range into a new Range under the given name, or returns null
		 * when the symbol has no range.
		 */
		public Range<T> range(String name) {
			if (_range == null)
				return null;
			return new Range<T>(name, _range.min(), _range.incMin(), _range.max(), _range.incMax());
		}

		/**
		 * Symbols without a range never match; otherwise the result is whether the range contains
		 * v.
		 */
		public boolean mapsTo(T v) {
			if (_range == null)
				return false;
			if (_range.contains(v))
				return true;
			else
				return false;
		}

		/**
		 * Matches only a range equal to the stored one, not one that merely overlaps or lies
		 * inside it.
		 */
		public boolean mapsTo(Range<T> r) {
			if (_range == null)
				return false;
			if (_range.equals(r))
				return true;
			else
				return false;
		}

		/**
		 * The description and the nested "range" element are written only when set, which is how
		 * restoreFrom tells them apart from empty ones.
		 */
		public void save(XmlWriter w) {
			w.add("value", _value);
			if (_description != null)
				w.add("description", _description);
			if (_range != null) {
				w.push("range");
				_range.save(w);
				w.pop();
			}
		}
	}

	public SymbolicValues(Value<T>... vs) {
		this(ListUtil.list(vs));
	}

	public SymbolicValues(List<Value<T>> values) {
		_values = values;
	}

	public boolean equals(SymbolicValues<T> o) {
		return ListUtil.equals(_values, o._values);
	}

	/**
	 * Exact, case-sensitive comparison of names.
	 */
	public boolean matches(String v) {
		for (Value<T> vv : _values) {
			if (vv.value().equals(v)) {
				return true;
			}
		}
		return false;
	}

	public Object value(SymbolicValue symbol) {
		if (symbol == null) {
			return null;
		}
		return value(symbol.toString());
	}

	/**
	 * Returns the named Range when the matching symbol has one and the plain symbol string when it
	 * does not, so a "low" symbol with range 0..10 gives Range("low", 0, 10), while a bare "none"
	 * gives "none"; an unknown symbol gives null.
	 */
	public Object value(String symbol) {
		for (Value<T> vv : _values) {
			if (vv.value().equals(symbol)) {
				Object o = vv.range(symbol);
				if (o == null) {
					return symbol;
				} else {
					return o;
				}
			}
		}
		return null;
	}

	/**
	 * One "symbol" element per value, in list order, matching what restoreFrom reads.
	 */
	public void save(XmlWriter w) {
		for (Value<T> vv : _values) {
			w.push("symbol");
			vv.save(w);
			w.pop();
		}
	}

	/**
	 * Gives null when the element or its "symbol" list is null; an empty list gives an empty
	 * SymbolicValues.
	 */
	public static <T extends Comparable<T>> SymbolicValues<T> restoreFrom(XmlElement re, DataType dt) throws Throwable {
		if (re == null)
			return null;
		List<XmlElement> ses = re.elements("symbol");
		if (ses == null)
			return null;
		List<Value<T>> vals = new ArrayList<Value<T>>(ses.size());
		for (XmlElement se : ses) {
			String v = se.value("value");
			String d = se.value("description");
			XmlElement rre = se.element("range");
			SymbolicRangeDefn<T> r;
			if (rre == null) {
				r = null;
			} else {
				r = SymbolicRangeDefn.restoreFrom(rre, dt);
			}
			vals.add(new Value<T>(v, d, r));
		}
		return new SymbolicValues<T>(vals);
	}

	public List<String> symbolicValues() {
		List<String> names = new ArrayList<String>(_values.size());
		for (Value<T> vv : _values) {
			names.add(vv.value());
		}
		return names;
	}

	public String symbolicValuesToString() {
		if (_values == null) {
			return null;
		}
		String vs = "[";
		for (int i = 0; i < _values.size(); i++) {
			if (i > 0) {
				vs += ", ";
			}
			vs += _values.get(i).value();
		}
		vs += "]";
		return vs;
	}

	/**
	 * With overlapping ranges, the earliest symbol in the list wins.
	 */
	public String symbolicValue(T v) {
		for (Value<T> vv : _values) {
			if (vv.mapsTo(v)) {
				return vv.value();
			}
		}
		return null;
	}

	public String symbolicValue(Range<T> v) {
		for (Value<T> vv : _values) {
			if (vv.mapsTo(v)) {
				return vv.value();
			}
		}
		return null;
	}

	/**
	 * Two nulls count as equal, and one null does not.
	 */
	public static <T extends Comparable<T>> boolean equals(SymbolicValues<T> a, SymbolicValues<T> b) {
		if (a == null) {
			if (b == null)
				return true;
			else
				return false;
		} else if (b == null)
			return false;
		else
			return a.equals(b);
	}

	/**
	 * Joins the names into brackets, for example "[low, high]".
	 */
	public String helpText() {
		if (_values == null)
			return null;
		String ht = null;
		for (Value<T> v : _values) {
			if (ht == null)
				ht = "[";
			else
				ht += ", ";
			ht += v.value();
		}
		ht += "]";
		return ht;
	}

	/**
	 * Appends the symbol list as an alternative, so help "Enter a number" with symbols low and
	 * high gives "Enter a number or [low, high]"; with null help, only the list is returned.
	 */
	public static String helpText(String help, SymbolicValues sym) {
		if (sym != null) {
			String sh = sym.helpText();
			if (sh != null) {
				if (help == null) {
					help = sh;
				} else {
					help += " or " + sh;
				}
			}
		}
		return help;
	}
}
