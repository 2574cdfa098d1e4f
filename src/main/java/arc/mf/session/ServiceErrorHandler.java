package arc.mf.session;

/**
 * Handles service errors. Returning false leaves the error unhandled.
 */
public interface ServiceErrorHandler {

	/**
	 * Return true if the error has been handled.
	 * 
	 * @return true if the error has been handled
	 */
	public boolean handle(String context, String service,
			String args, int nbOutputs, Throwable se);

}
