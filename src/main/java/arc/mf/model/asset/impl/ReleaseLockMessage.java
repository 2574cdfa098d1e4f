package arc.mf.model.asset.impl;

import arc.mf.client.ServerRoute;
import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlWriter;
import arc.mf.object.Null;
import arc.mf.object.ObjectMessage;

/**
 * Releases the session's lock on an asset, on the server that granted it.
 */
public class ReleaseLockMessage extends ObjectMessage<Null> {

	private ServerRoute _route;
	private long _id;

	/**
	 * The route picks the server, as the lock has to be released where it was granted.
	 */
	public ReleaseLockMessage(ServerRoute route, long id) {
		_route = route;
		_id = id;
	}

	@Override
	protected String idToString() {
		return String.valueOf(_id);
	}

	@Override
	protected Null instantiate(XmlElement xe) throws Throwable {
		// The reply carries nothing: any reply means the lock is gone.
		return new Null();
	}

	@Override
	protected void messageServiceArgs(XmlWriter w) {
		// The asset id is sent in decimal, e.g. 1234 as <id>1234</id>.
		w.add("id", _id);
	}

	@Override
	protected String messageServiceName() {
		return "asset.session.unlock";
	}

	@Override
	protected String objectTypeName() {
		return "Lock";
	}

	@Override
	protected ServerRoute serverRoute() {
		return _route;
	}
}
