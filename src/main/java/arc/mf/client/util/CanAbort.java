package arc.mf.client.util;

/**
 * Work in progress that can be stopped; the listener, which may be null, hears whether it stopped.
 */
public interface CanAbort {

	/**
	 * Asks the work to stop; the outcome is reported through the listener.
	 */
	public void abort(AbortListener listener);
}
