package arc.mf.client;

/**
 * Implemented by objects that live on a (possibly federated) server and know the route to it.
 */
public interface HasServerRoute {

	/**
	 * The route to the server holding the object, or null for the local server.
	 */
	public ServerRoute serverRoute();
}
