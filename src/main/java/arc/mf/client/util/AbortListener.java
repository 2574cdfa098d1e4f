package arc.mf.client.util;

/**
 * Told the outcome of an abort request: true when the aborted work did stop.
 */
public interface AbortListener {

	/**
	 * succeeded is false when the work did not stop.
	 */
	public void aborted(boolean succeeded);
}
