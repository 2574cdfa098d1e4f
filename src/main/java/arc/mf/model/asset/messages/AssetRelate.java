/*
 * Builds an "asset.relationship.add" request linking one source asset to each asset in a list
 * through a single relationship type. Each target becomes its own "to" argument with the type name
 * as its "relationship" attribute, so three targets give three "to" elements of that type. Any
 * reply yields true.
 */
package arc.mf.model.asset.messages;

import arc.mf.client.ServerRoute;
import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlWriter;
import arc.mf.model.asset.AssetRef;
import arc.mf.model.asset.relationship.RelationshipTypeRef;
import arc.mf.object.ObjectMessage;

import java.util.List;

public class AssetRelate extends ObjectMessage<Boolean> {

	private AssetRef _a;
	private RelationshipTypeRef _rt;
	private List<AssetRef> _to;

	public AssetRelate(AssetRef source, RelationshipTypeRef rt,
			List<AssetRef> to) {
		_a = source;
		_rt = rt;
		_to = to;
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
		for (AssetRef to : _to) {
			w.add("to",
					new String[] { "relationship", _rt.name() },
					to.id());
		}
	}

	@Override
	protected String messageServiceName() {
		return "asset.relationship.add";
	}

	@Override
	protected String objectTypeName() {
		return "Asset";
	}

	/**
	 * The request uses the source asset's route; targets are sent only by id.
	 */
	@Override
	protected ServerRoute serverRoute() {
		return _a.serverRoute();
	}

}
