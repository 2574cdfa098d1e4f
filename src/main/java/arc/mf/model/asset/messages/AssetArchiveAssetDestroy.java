/*
 * Asks the server, on the archive asset's route, to destroy the asset created from that archive.
 * Only the id is sent, and any reply counts as success.
 */
package arc.mf.model.asset.messages;

import arc.mf.client.ServerRoute;
import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlWriter;
import arc.mf.model.asset.AssetRef;
import arc.mf.object.ObjectMessage;

public class AssetArchiveAssetDestroy extends ObjectMessage<Boolean> {

	private AssetRef _a;

	public AssetArchiveAssetDestroy(AssetRef a) {
		_a = a;
	}

	@Override
	protected String idToString() {
		return _a.idToString();
	}

	@Override
	protected Boolean instantiate(XmlElement xe) throws Throwable {
		// The reply is not read; reaching this point means the destroy succeeded.
		return true;
	}

	@Override
	protected void messageServiceArgs(XmlWriter w) {
		w.add("id", _a.id());
	}

	@Override
	protected String messageServiceName() {
		return "asset.archive.asset.destroy";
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
