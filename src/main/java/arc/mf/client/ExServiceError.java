package arc.mf.client;

/**
 * A service failed on the server. The message is the server's message; exception() holds what the
 * server reported.
 */
public class ExServiceError extends Exception {

	private String _service;
	private RemoteException _exception;

	public ExServiceError(String service, RemoteException exception) {
		// Passing the remote exception as the cause also makes the server's type and stack
		// reachable through getCause().
		super(exception.getMessage(), exception);
		_service = service;
		_exception = exception;
	}

	/**
	 * The name of the service that failed.
	 */
	public String service() {
		return _service;
	}

	/**
	 * The error type reported by the server (see RemoteException.type()).
	 */
	public String type() {
		return _exception.type();
	}

	public RemoteException exception() {
		return _exception;
	}

	@Override
	public String toString() {
		// Adds the service name, which getMessage() alone does not carry.
		return "Service '" + _service + "' failed: " + getMessage();
	}
}
