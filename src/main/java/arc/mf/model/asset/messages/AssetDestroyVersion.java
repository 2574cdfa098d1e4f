/*
 * Destroys one version of an asset through the same "asset.destroy" service that AssetDestroy
 * uses. The version goes in as an attribute on the id.
 */
package arc.mf.model.asset.messages;

import arc.mf.client.ServerRoute;
import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlWriter;
import arc.mf.model.asset.AssetVersion;
import arc.mf.object.ObjectMessage;

public class AssetDestroyVersion extends ObjectMessage<Boolean> {

	private ServerRoute _route;
	private long _id;
	private int _version;

	public AssetDestroyVersion(AssetVersion v) {
		// Route, id and version are all taken from the AssetVersion; the route comes from its
		// asset.
		this(v.asset().serverRoute(), v.id(), v.version());
	}

	public AssetDestroyVersion(long id, int version) {
		this(null, id, version);
	}

	public AssetDestroyVersion(ServerRoute route, long id, int version) {
		_route = route;
		_id = id;
		_version = version;
	}

	@Override
	protected String idToString() {
		// For id 42 and version 3 this gives "42:3".
		return String.valueOf(_id) + ":" + _version;
	}

	@Override
	protected Boolean instantiate(XmlElement xe) throws Throwable {
		return true;
	}

	@Override
	protected void messageServiceArgs(XmlWriter w) {
		// The version attribute restricts the destroy to that version.
		w.add("id", new String[] { "version", String.valueOf(_version) }, _id);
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
