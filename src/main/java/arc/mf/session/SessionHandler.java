package arc.mf.session;

/**
 * Receives the session lifecycle events for the application.
 */
public interface SessionHandler {

	/**
	 * Session has been created.
	 * 
	 * @param initial true if first time
	 */
	public void sessionCreated(boolean initial);

	/**
	 * Called when the server asks for credentials again, before any re-logon.
	 */
	public void sessionExpired();

	public void sessionTerminated();
}
