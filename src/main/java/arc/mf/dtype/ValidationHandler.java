/*
 * Receives validation outcomes: valid for accepted values, invalid with a reason.
 */
package arc.mf.dtype;

public interface ValidationHandler {

	public void valid(Object value);

	public void invalid(Object value, String reason);
}
