/*
 * Counts the assets whose content is stored in a given archive asset by running an "asset.query"
 * count. The reply's "value" element is read as a long, and the message is sent on the archive
 * asset's own server route.
 */
package arc.mf.model.asset.messages;

import arc.mf.client.ServerRoute;
import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlWriter;
import arc.mf.model.asset.AssetRef;
import arc.mf.object.ObjectMessage;

public class ArchiveCountExplodedAssets extends ObjectMessage<Long> {

	private AssetRef _a;

	public ArchiveCountExplodedAssets(AssetRef a) {
		_a = a;
	}

	@Override
	protected String idToString() {
		return _a.idToString();
	}

	@Override
	protected Long instantiate(XmlElement xe) throws Throwable {
		return xe.longValue("value");
	}

	@Override
	protected void messageServiceArgs(XmlWriter w) {
		// The where clause embeds the archive's id; an id of 1234 gives "content store is archive
		// 1234".
		w.add("where", "content store is archive " + _a.id());
		// With action "count", the reply carries a number rather than asset entries.
		w.add("action", "count");
	}

	@Override
	protected String messageServiceName() {
		return "asset.query";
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
