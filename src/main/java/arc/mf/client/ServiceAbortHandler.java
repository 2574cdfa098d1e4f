package arc.mf.client;

/**
 * Receives the outcome of aborting a service request.
 */
public interface ServiceAbortHandler {

	public static enum Outcome {
		/**
		 * The request was aborted: its response handler will not be called.
		 */
		ABORTED,
		/**
		 * The request had already completed (or failed) before the abort.
		 */
		COMPLETED,
		/**
		 * The abort itself failed.
		 */
		FAILED,
		/**
		 * The request cannot be aborted.
		 */
		ABORT_NOT_SUPPORTED
	}

	/**
	 * ServiceRequest.abort reports only ABORTED or COMPLETED, always with a null error.
	 */
	public void abort(Outcome outcome, Throwable error);
}
