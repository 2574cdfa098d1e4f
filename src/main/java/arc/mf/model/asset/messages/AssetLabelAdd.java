/*
 * Adds a label type, sent by name, to one version of an asset on that asset's route. Any reply
 * counts as success.
 */
package arc.mf.model.asset.messages;

import arc.mf.client.ServerRoute;
import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlWriter;
import arc.mf.model.asset.AssetRef;
import arc.mf.model.asset.label.AssetLabelTypeRef;
import arc.mf.object.ObjectMessage;

public class AssetLabelAdd extends ObjectMessage<Boolean> {

	private AssetRef _a;
	private AssetLabelTypeRef _lt;

	public AssetLabelAdd(AssetRef a, AssetLabelTypeRef lt) {
		_a = a;
		_lt = lt;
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
		// The version attribute comes from the ref, so the label is attached to the version the
		// ref points at.
		w.add("id", new String[] { "version", String.valueOf(_a.version()) }, _a.id());
		w.add("label", _lt.name());
	}

	@Override
	protected String messageServiceName() {
		return "asset.label.add";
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
