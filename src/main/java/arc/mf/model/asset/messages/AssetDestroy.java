/*
 * Destroys an asset by id. Every constructor funnels into the route-and-id constructor, and a
 * reply of any content counts as success.
 */
package arc.mf.model.asset.messages;

import arc.mf.client.ServerRoute;
import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlWriter;
import arc.mf.model.asset.Asset;
import arc.mf.model.asset.AssetRef;
import arc.mf.object.ObjectMessage;

public class AssetDestroy extends ObjectMessage<Boolean> {

	private ServerRoute _route;
	private long _id;

	public AssetDestroy(AssetRef a) {
		// The ref and asset constructors take both route and id from the object passed in.
		this(a.serverRoute(), a.id());
	}

	public AssetDestroy(Asset a) {
		this(a.serverRoute(), a.id());
	}

	public AssetDestroy(long id) {
		// With only an id given, the route stays null, and serverRoute returns that null.
		this(null, id);
	}

	public AssetDestroy(ServerRoute route, long id) {
		_route = route;
		_id = id;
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
	}

	@Override
	protected String messageServiceName() {
		return "asset.destroy";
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
