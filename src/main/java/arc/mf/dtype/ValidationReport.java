/*
 * Receives error or warning messages tagged with an Event kind.
 */
package arc.mf.dtype;

public interface ValidationReport {

	public static enum Event {

		ERROR, WARNING
	}

	public void report(Event event, String message);
}
