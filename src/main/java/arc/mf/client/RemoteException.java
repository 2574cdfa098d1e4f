package arc.mf.client;

/**
 * The exception raised on the server, as reported in an error reply: its type, message and the
 * stack text the server sent.
 */
public class RemoteException extends Exception {

	private String _type;
	private String _stack;

	public RemoteException(String type, String message, String stack) {
		// Only the message goes to Exception; type and stack are kept apart, and the stack may be
		// null.
		super(message);
		_type = type;
		_stack = stack;
	}

	/**
	 * The error type, e.g. "service", "not-found", "session".
	 */
	public String type() {
		return _type;
	}

	/**
	 * The stack text sent by the server, or null.
	 */
	public String stack() {
		return _stack;
	}
}
