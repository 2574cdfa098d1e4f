/*
 * Requests one asset's versions from "asset.versions", with labels, and turns each "asset/version"
 * element of the reply into an AssetVersion. The route and display id come from that asset.
 */
package arc.mf.model.asset.messages;

import arc.mf.client.ServerRoute;
import arc.mf.client.util.Transform;
import arc.mf.client.util.Transformer;
import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlWriter;
import arc.mf.model.asset.AssetRef;
import arc.mf.model.asset.AssetVersion;
import arc.mf.object.ObjectMessage;

import java.util.List;

public class AssetVersionsGet extends ObjectMessage<List<AssetVersion>> {

	private AssetRef _a;

	public AssetVersionsGet(AssetRef a) {
		_a = a;
	}

	@Override
	protected String idToString() {
		return _a.idToString();
	}

	@Override
    protected List<AssetVersion> instantiate(XmlElement xe) throws Throwable {
		return Transform.transform(xe.elements("asset/version"),
				new Transformer<XmlElement, AssetVersion>() {
					@Override
					protected AssetVersion doTransform(XmlElement ve)
							throws Throwable {
						// Each version is built with the ref held by this message, so every result
						// points back to the requested asset.
						return new AssetVersion(_a, ve);
					}
				});
	}

	@Override
	protected void messageServiceArgs(XmlWriter w) {
		w.add("id", _a.id());
		w.add("labels", true);
	}

	@Override
	protected String messageServiceName() {
		return "asset.versions";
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
