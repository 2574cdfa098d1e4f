package arc.gui.form;

/**
 * Validate a field's value; within the validate() method, it should call
 * handler.setValid or handler.setInvalid() (Optionally with a message).
 */
public interface FieldValueValidator<T> {
	/**
	 * The result is reported only through the handler; nothing is returned.
	 */
	void validate(Field<T> f, FieldValidHandler handler);
}
