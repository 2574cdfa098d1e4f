package arc.mf.client.util;

/**
 * Told that the state of the object it listens to has changed.
 */
public interface StateChangeListener {

	/**
	 * Called synchronously; the listener reads the new state from the object it watches.
	 */
	public void notifyOfChangeInState();
}
