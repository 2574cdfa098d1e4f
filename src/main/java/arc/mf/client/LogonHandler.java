package arc.mf.client;

/**
 * Called by the RemoteServer when a request meets no session or an expired one. The handler logs
 * on again and then replays the request with ServiceRequest.execute().
 */
public interface LogonHandler {

	/**
	 * The request is handed over as it is; calling its execute() resends it with the new session.
	 */
	public void processLogon(ServiceRequest sr);
}
