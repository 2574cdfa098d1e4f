package arc.mf.dtype.value;

import com.google.gwt.i18n.client.NumberFormat;

/**
 * Number wrapping a double whose text form uses the supplied GWT NumberFormat.
 */
public class FormattedDouble extends Number {

	private NumberFormat _nf;
	private double _value;

	public FormattedDouble(double value, NumberFormat nf) {
		_value = value;
		_nf = nf;
	}

	public double doubleValue() {
		return _value;
	}

	public float floatValue() {
		return (float) _value;
	}

	/**
	 * Java casts truncate toward zero, so 2.9 gives 2 and -2.9 gives -2.
	 */
	public int intValue() {
		return (int) _value;
	}

	public long longValue() {
		return (long) _value;
	}

	public String toString() {
		return _nf.format(_value);
	}

}
