package arc.mf.client.util;

/**
 * An action that completes later; the listener is told the outcome when it does.
 */
public interface AsynchronousAction {

	/**
	 * May return before the work is done; the outcome reaches the listener.
	 */
	public void execute(ActionListener l);
}
