/*
 * Server reference with neither a route nor a name, so isFederationRoot reports true for it.
 */
package arc.mf.model.server;

import arc.mf.client.ServerRoute;

public class FederationRef extends ServerRef {

	public static final FederationRef ROOT = new FederationRef();

	public FederationRef() {
		super((ServerRoute)null, null);
	}

}
