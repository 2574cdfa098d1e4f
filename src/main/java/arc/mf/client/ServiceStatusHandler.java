package arc.mf.client;

/**
 * Receives the status of an executing service request.
 */
public interface ServiceStatusHandler {

	/**
	 * @param task
	 *            the server task of the request, or null if the request is no longer executing.
	 */
	public void status(ServiceTask task);
}
