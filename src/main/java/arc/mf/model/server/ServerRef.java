/*
 * References a server by route and name and resolves it through the "server.identity" service. The
 * route's server identity is sent as the uuid argument, and the reply is turned into a Server. A
 * null route marks the federation root, which is what ROOT uses. Equality compares only routes, so
 * two references with different names but the same route are equal.
 */
package arc.mf.model.server;

import arc.mf.client.ServerRoute;
import arc.mf.client.util.ObjectUtil;
import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlStringWriter;
import arc.mf.object.ObjectRef;

public class ServerRef extends ObjectRef<Server> {

	public static final ServerRef ROOT = new ServerRef((ServerRoute)null, null);

	private ServerRoute _route;
	private String _name;

	public ServerRef(ServerRoute route, String name) {
		this._route = route;
		this._name = name;
	}

	public ServerRef(Server s) {
		super(s);
		_route = s.route();
		_name = s.name();
	}

	@Override
	public boolean equals(Object o) {
		if (o instanceof ServerRef) {
			ServerRef or = (ServerRef) o;
			return ObjectUtil.equals(_route, or._route);
		} else {
			return false;
		}
	}

	public String name() {
		return _name;
	}

	@Override
	public ServerRoute serverRoute() {
		return _route;
	}

    protected void resolveServiceArgs(XmlStringWriter w) {
        // This dereferences the route, so only references that have a route can be resolved this
        // way.
        w.add("uuid", _route.serverIdentity());
    }

	@Override
	protected String resolveServiceName() {
		return "server.identity";
	}

	@Override
	protected Server instantiate(XmlElement xe) throws Throwable {
		return new Server(xe);
	}

	@Override
	public String referentTypeName() {
		return "server";
	}

	@Override
	public String idToString() {
		// The root reference, having no route, reports a null id.
		return _route == null ? null : _route.target();
	}

	public boolean isFederationRoot() {
		if (_route == null) {
			return true;
		} else {
			return false;
		}
	}

}
