/*
 * Describes a comparison operator for building query expressions: a display label, the value it
 * stands for, a description, and how many operand values it takes. The two shorter constructors
 * use the value as the label as well.
 */
package arc.mf.expr;

public class Operator {

	private String _label;
	private String _value;
	private String _description;
	private int _nbValues;

	public Operator(String value, String description) {
		this(value, value, description, 1);
	}

	public Operator(String value, String description, int nbValues) {
		this(value, value, description, nbValues);
	}

	public Operator(String label, String value, String description, int nbValues) {
		_label = label;
		_value = value;
		_description = description;
		_nbValues = nbValues;
	}

	public String label() {
		return _label;
	}

	public String value() {
		return _value;
	}

	public String description() {
		return _description;
	}

	/**
	 * True when the text equals either the label or the value.
	 */
	public boolean matches(String value) {
		if (_label != null && _label.equals(value)) {
			return true;
		} else if (_value != null && _value.equals(value)) {
			return true;
		}
		return false;
	}

	public int numberOfValues() {
		return _nbValues;
	}

	public String toString() {
		return label();
	}
	
	/**
	 * Returns null here; a subclass can override this to render a query.
	 */
	public String convertToQuery(String path, String value) {
		return null;
	}
}
