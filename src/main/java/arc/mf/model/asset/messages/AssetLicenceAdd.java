/*
 * Builds an "asset.licence.add" request that attaches licence assets to one asset: the asset id
 * first, then one "licence" argument per licence. The route and display id come from that asset,
 * and any reply yields true.
 */
package arc.mf.model.asset.messages;

import arc.mf.client.ServerRoute;
import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlWriter;
import arc.mf.model.asset.AssetRef;
import arc.mf.object.ObjectMessage;

import java.util.List;

public class AssetLicenceAdd extends ObjectMessage<Boolean> {

	private AssetRef _a;
	private List<AssetRef> _lics;

	public AssetLicenceAdd(AssetRef a, List<AssetRef> licences) {
		_a = a;
		_lics = licences;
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
		// The list must be non-null; an empty list sends only the id.
		for (AssetRef lic : _lics) {
			w.add("licence", lic.id());
		}
	}

	@Override
	protected String messageServiceName() {
		return "asset.licence.add";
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
