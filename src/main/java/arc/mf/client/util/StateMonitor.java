package arc.mf.client.util;

/**
 * A registration that watches an object for changes of state until cancelled.
 */
public interface StateMonitor {

	/**
	 * Stops monitoring; the listener is not told of later changes.
	 */
	public void cancel();
}
