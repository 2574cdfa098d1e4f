package arc.mf.client.util;

/**
 * Told when an action has finished, and whether it succeeded.
 */
public interface ActionListener {

	/**
	 * Called when the action finishes; succeeded tells whether it worked.
	 */
	public void executed(boolean succeeded);
}
