/*
 * Builds an "asset.move" request that places the asset with the given numeric id into a namespace,
 * sending the namespace's path rather than the ref. With no asset ref to draw on, the route is
 * held separately and the display id is the id's decimal string.
 */
package arc.mf.model.asset.messages;

import arc.mf.client.ServerRoute;
import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlWriter;
import arc.mf.model.asset.namespace.NamespaceRef;
import arc.mf.object.ObjectMessage;

public class AssetMove extends ObjectMessage<Boolean> {

	private ServerRoute _route;
	private long _id;
	private NamespaceRef _to;

	public AssetMove(long id, NamespaceRef to) {
		// The short form leaves the route null.
		this(null, id, to);
	}

	public AssetMove(ServerRoute route, long id, NamespaceRef to) {
		_route = route;
		_id = id;
		_to = to;
	}

	@Override
	protected String idToString() {
		return String.valueOf(_id);
	}

	@Override
	protected Boolean instantiate(XmlElement xe) throws Throwable {
		return true;
	}

	@Override
	protected void messageServiceArgs(XmlWriter w) {
		w.add("id", _id);
		w.add("namespace", _to.path());
	}

	@Override
	protected String messageServiceName() {
		return "asset.move";
	}

	@Override
	protected String objectTypeName() {
		return "Asset";
	}

	@Override
	protected ServerRoute serverRoute() {
		return _route;
	}

}
