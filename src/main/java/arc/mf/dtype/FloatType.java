/*
 * Defines the single-precision float data type with an optional inclusive range, which defaults to
 * the two infinities. value normalizes numbers, strings (including "infinity" and "-infinity") and
 * collections to a float. validate range-checks the result, and saveRestrictions writes only the
 * bounds that differ from their infinite defaults, so the XML constructor can read them back.
 */
package arc.mf.dtype;

import arc.gui.util.HTMLUtil;
import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlWriter;

import java.util.Collection;

public class FloatType extends NumericDataType {

	public static final String TYPE_NAME = "float";

	public static final FloatType DEFAULT = new FloatType();

	private float _min;
	private float _max;

	public FloatType() {
		this(Float.NEGATIVE_INFINITY, Float.POSITIVE_INFINITY);
	}

	public FloatType(float min, float max) {
		super(TYPE_NAME);
		_min = min;
		_max = max;
	}

	public FloatType(XmlElement xe) throws Throwable {
		super(TYPE_NAME);
		_min = xe.floatValue(xpath(name(), "minimum"), Float.NEGATIVE_INFINITY);
		_max = xe.floatValue(xpath(name(), "maximum"), Float.POSITIVE_INFINITY);
	}

	public float minimum() {
		return _min;
	}

	public void setMinimum(float min) {
		_min = min;
		markModified();
	}

	public float maximum() {
		return _max;
	}

	public void setMaximum(float max) {
		_max = max;
		markModified();
	}

	/**
	 * True when either bound differs from its infinite default.
	 */
	public boolean constrainedRange() {
		if (_min != Float.NEGATIVE_INFINITY) {
			return true;
		}
		if (_max != Float.POSITIVE_INFINITY) {
			return true;
		}
		return false;
	}

	/**
	 * Builds "[min..max]"; for example, 0 and 10 give "[0.0..10.0]".
	 */
	private static String rangeString(float min, float max) {
		if (min == Float.MIN_VALUE && max == Float.MAX_VALUE) {
			return null;
		}
		String help = "[";
		if (min == Float.MIN_VALUE) {
			help = help + "-&#8734;";
		} else {
			help = help + min;
		}
		help = help + "..";
		if (max == Float.MAX_VALUE) {
			help = help + "&#8734;";
		} else {
			help = help + max;
		}
		help = help + "]";
		return help;
	}

	@Override
	public String summaryHelpText() {
		String range = rangeString(_min, _max);
		if (range == null) {
			return null;
		}
		return "Range " + range;
	}

	/**
	 * A null converted value is accepted. Bounds are inclusive, so 10 passes when the maximum is
	 * 10. A conversion failure, such as "abc" making parseFloat throw, reports the type message.
	 */
	@Override
	public void validate(Object v, ValidationHandler vh) {
		try {
			Number n = (Number) value(v);
			if (n != null) {
				float f = n.floatValue();
				if (f < _min || f > _max) {
					vh.invalid(v, "Number out of range. Expected " + rangeString(_min, _max) + ". Found: " + f);
					return;
				}
			}
			vh.valid(v);
		} catch (Throwable t) {
			vh.invalid(v, "Expected single precision floating point number. Found: " + v.toString());
		}
	}

	/**
	 * The order of checks matters. A Float is returned unchanged, and other Numbers are narrowed,
	 * so a double beyond float range becomes an infinity. Collections go to the superclass, and
	 * anything else is parsed as a string, where "infinity" maps to Float.MAX_VALUE.
	 */
	@Override
	public Object value(Object value) throws Throwable {
		if (value == null) {
			return null;
		}
		if (value instanceof Float) {
			return value;
		}
		if (value instanceof Number) {
			return ((Number) value).floatValue();
		}
		if (value instanceof java.util.Collection) {
			return super.collectionValue((Collection) value);
		}
		String s = value.toString();
		if (s.equalsIgnoreCase("infinity")) {
			return Float.MAX_VALUE;
		}
		if (s.equalsIgnoreCase("-infinity")) {
			return -Float.MAX_VALUE;
		}
		return Float.parseFloat(s);
	}

	/**
	 * Nothing is written for a fully unbounded type. For example, a minimum of 0 with the default
	 * maximum writes only 'minimum'.
	 */
	@Override
	public void saveRestrictions(XmlWriter w) {
		if (_min == Float.NEGATIVE_INFINITY && _max == Float.POSITIVE_INFINITY) {
			return;
		}
		w.push("restriction", new String[] { "base", "float" });
		if (_min > Float.NEGATIVE_INFINITY) {
			w.add("minimum", _min);
		}
		if (_max < Float.POSITIVE_INFINITY) {
			w.add("maximum", _max);
		}
		w.pop();
	}

	@Override
	public String formatForHTML(Object o) {
		return HTMLUtil.noWrap(formatForClient(o));
	}
}
