/*
 * Builds an "asset.relationship.remove" request that removes one relationship of a given type from
 * a source asset to a single target. It sends the source id and one "to" argument holding the
 * target id, with the type name as its "relationship" attribute. The route is the source's, and
 * any reply yields true.
 */
package arc.mf.model.asset.messages;

import arc.mf.client.ServerRoute;
import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlWriter;
import arc.mf.model.asset.AssetRef;
import arc.mf.model.asset.relationship.RelationshipTypeRef;
import arc.mf.object.ObjectMessage;

public class AssetUnrelate extends ObjectMessage<Boolean> {

	private AssetRef _a;
	private RelationshipTypeRef _rt;
	private AssetRef _to;

	public AssetUnrelate(AssetRef source, RelationshipTypeRef rt,
			AssetRef to) {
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
		w.add("to", new String[] { "relationship", _rt.name() },
				_to.id());
	}

	@Override
	protected String messageServiceName() {
		return "asset.relationship.remove";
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
