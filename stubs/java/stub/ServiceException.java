package stub;

/**
 * A service error: its type (sent as the "type" of the reply's error element) and message.
 */
public class ServiceException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * No session, or an expired one: the client logs on again and replays the request.
	 */
	public static final String SESSION = "session";
	/**
	 * Logon refused.
	 */
	public static final String AUTHENTICATION = "authentication";
	/**
	 * Logon refused because the password has expired and must be changed.
	 */
	public static final String PASSWORD_EXPIRED = "password-expired";
	/**
	 * Missing or ill-formed arguments.
	 */
	public static final String ARGS = "args";
	/**
	 * The object named by the arguments does not exist.
	 */
	public static final String NOT_FOUND = "not-found";
	/**
	 * The caller may not do this.
	 */
	public static final String ACCESS = "access";
	/**
	 * No route to the server named by the request.
	 */
	public static final String ROUTE = "route";
	/**
	 * Any other failure of a service (including unknown services).
	 */
	public static final String SERVICE = "service";

	private final String _type;

	public ServiceException(String type, String message) {
		super(message);
		_type = type;
	}

	public ServiceException(String message) {
		this(SERVICE, message);
	}

	public String type() {
		return _type;
	}

	public static ServiceException args(String message) {
		return new ServiceException(ARGS, message);
	}

	public static ServiceException notFound(String message) {
		return new ServiceException(NOT_FOUND, message);
	}
}
