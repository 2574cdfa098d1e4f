/*
 * Message that asks the server to renew an asset session lock, identified by its id, for a given
 * timeout, sent on an explicit server route. Any reply counts as success.
 */
package arc.mf.model.asset.impl;

import arc.mf.client.ServerRoute;
import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlWriter;
import arc.mf.object.ObjectMessage;

public class RenewLockMessage extends ObjectMessage<Boolean> {

	private ServerRoute _route;
	private long _id;
	private int _timeout;

	public RenewLockMessage(ServerRoute route, long id, int timeout) {
		_route = route;
		_id = id;
		_timeout = timeout;
	}

	@Override
	protected String idToString() {
		return String.valueOf(_id);
	}

	@Override
	protected Boolean instantiate(XmlElement xe) throws Throwable {
		// The reply body is not read; reaching this point means the renewal succeeded, so the
		// result is always true.
		return true;
	}

	@Override
	protected void messageServiceArgs(XmlWriter w) {
		w.add("id", _id);
		// The timeout is passed through as given; AssetLockToken sends 60.
		w.add("timeout", _timeout);
	}

	@Override
	protected String messageServiceName() {
		return "asset.session.relock";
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
