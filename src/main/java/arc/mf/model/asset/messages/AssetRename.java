/*
 * Builds a request that gives the asset with the given numeric id a new name, sending "id" and
 * "name" to the "asset.move" service. It holds its own route, which the two-argument constructor
 * leaves null, and returns true for any reply.
 */
package arc.mf.model.asset.messages;

import arc.mf.client.ServerRoute;
import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlWriter;
import arc.mf.object.ObjectMessage;

public class AssetRename extends ObjectMessage<Boolean> {

	private ServerRoute _route;
	private long _id;
	private String _name;

	public AssetRename(long id, String name) {
		this(null, id, name);
	}

	public AssetRename(ServerRoute route, long id, String name) {
		_route = route;
		_id = id;
		_name = name;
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
		w.add("name", _name);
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
