/*
 * Sends "asset.collection.remove.all" with only the collection asset's id, so members are removed
 * without being named. The display id and route come from that asset, and any reply, whatever its
 * content, becomes true.
 */
package arc.mf.model.asset.messages;

import arc.mf.client.ServerRoute;
import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlWriter;
import arc.mf.model.asset.AssetRef;
import arc.mf.object.ObjectMessage;

public class AssetMembersRemoveAll extends ObjectMessage<Boolean> {

	private AssetRef _a;

	public AssetMembersRemoveAll(AssetRef source) {
		_a = source;
	}

	@Override
	protected String idToString() {
		return _a.idToString();
	}

	@Override
	protected Boolean instantiate(XmlElement xe) throws Throwable {
		return true;
	}

	@Override
	protected void messageServiceArgs(XmlWriter w) {
		w.add("id", _a.id());
	}

	@Override
	protected String messageServiceName() {
		return "asset.collection.remove.all";
	}

	@Override
	protected String objectTypeName() {
		return "Asset";
	}

	@Override
	protected ServerRoute serverRoute() {
		return _a.serverRoute();
	}

}
