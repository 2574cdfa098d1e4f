package arc.mf.client;

/**
 * Route to a server of a federation: the "proute" attribute of replies, a dot-separated list of
 * server identities from the first peer to the target (e.g. "1002.1005"). Requests with a route are
 * forwarded along it; requests without one run on the server the client talks to.
 */
public class ServerRoute {

	public static final String SEPARATOR = ".";

	private String _route;

	/**
	 * The route is kept as given; use create() where null should stay null.
	 */
	public ServerRoute(String proute) {
		_route = proute;
	}

	/**
	 * Null-safe factory: null in, null out.
	 */
	public static ServerRoute create(String proute) {
		if (proute == null) {
			return null;
		}
		return new ServerRoute(proute);
	}

	/**
	 * The identity (uuid) of the target server: the last hop of the route.
	 */
	public String serverIdentity() {
		if (_route == null) {
			return null;
		}
		// e.g. "1002.1005" gives "1005"; a route without a separator is its own target, so "1002"
		// gives "1002".
		int idx = _route.lastIndexOf(SEPARATOR);
		return idx == -1 ? _route : _route.substring(idx + 1);
	}

	/**
	 * The whole route, naming the target through its hops, for display.
	 */
	public String target() {
		return _route;
	}

	@Override
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		if (!(o instanceof ServerRoute)) {
			return false;
		}
		String or = ((ServerRoute) o)._route;
		// Routes are equal as strings, and two routes holding null are equal.
		return _route == null ? or == null : _route.equals(or);
	}

	@Override
	public int hashCode() {
		// Kept consistent with equals: a null route hashes to 0.
		return _route == null ? 0 : _route.hashCode();
	}

	@Override
	public String toString() {
		return _route;
	}
}
