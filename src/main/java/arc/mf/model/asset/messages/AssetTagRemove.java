/*
 * Builds an "asset.tag.remove" request that removes one existing tag from an asset. The tag is
 * given by its own id, sent as "tid" beside the asset id, so no term or dictionary is needed. The
 * route comes from the asset, and any reply yields true.
 */
package arc.mf.model.asset.messages;

import arc.mf.client.ServerRoute;
import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlWriter;
import arc.mf.model.asset.AssetRef;
import arc.mf.model.asset.AssetTag;
import arc.mf.object.ObjectMessage;

public class AssetTagRemove extends ObjectMessage<Boolean> {

	private AssetRef _a;
	private AssetTag _t;

	public AssetTagRemove(AssetRef a, AssetTag t) {
		_a = a;
		_t = t;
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
		w.add("tid", _t.id());
	}

	@Override
	protected String messageServiceName() {
		return "asset.tag.remove";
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
