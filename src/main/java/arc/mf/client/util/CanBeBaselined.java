package arc.mf.client.util;

/**
 * Something whose current state can be taken as the baseline (initial values), and which can tell
 * whether it has changed since.
 */
public interface CanBeBaselined {

	/**
	 * True when the state differs from the baseline.
	 */
	public boolean changed();

	/**
	 * Makes the current state the new baseline.
	 */
	public void updateInitialValues();
}
