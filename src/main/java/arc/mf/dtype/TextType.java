/*
 * Text data type holding minimum and maximum length settings, each setter marking the type
 * modified. Validation passes every value straight to vh.valid, and the type offers no operators
 * (null).
 */
package arc.mf.dtype;

import arc.mf.expr.Operator;

import java.util.List;

public class TextType extends DataType {

	public static final String TYPE_NAME = "text";

	public static final TextType DEFAULT = new TextType();

	/**
	 * Defaults of 0 and Integer.MAX_VALUE leave the length unlimited on both sides.
	 */
	private int _minLength = 0;
	private int _maxLength = Integer.MAX_VALUE;

	public TextType() {
		super(TYPE_NAME);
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

	@Override
	public void validate(Object value, ValidationHandler vh) {

		vh.valid(value);
	}
	
	@Override
	public boolean isTextType() {

		return true;
	}

	@Override
	public List<Operator> operators() {

		return null;
	}
}
