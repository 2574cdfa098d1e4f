package arc.mf.client.util;

/**
 * An operation run on demand, e.g. by a button or menu entry.
 */
public interface Action {

	/**
	 * Runs the operation immediately; nothing reports back when it has finished.
	 */
	public void execute();
}
