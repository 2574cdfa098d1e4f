/*
 * Records a value that failed validation, together with its data type and an optional reason.
 */
package arc.mf.dtype.value;

import arc.mf.dtype.DataType;

public class Invalid {

	private DataType _type;
	private Object _o;
	private String _reason;
	
	public Invalid(DataType type, Object o) {
		// The reason stays null.
		this(type, o, null);
	}
	
	public Invalid(DataType type, Object o, String reason) {
		_type = type;
		_o = o;
		_reason = reason;
	}
	
	public DataType type() {
		return _type;
	}
	
	public Object value() {
		return _o;
	}
	
	public String reason() {
		return _reason;
	}
	
	@Override
	public String toString() {
		// The value is shown as-is, or as "null" when absent.
		if (_o == null) {
			return "null";
		} else {
			return _o.toString();
		}
	}
}
