/*
 * Asks whether one relationship of a given type from a source asset to a single target may be
 * removed, on the source's route. The reply becomes a ConditionalOutcome of "can" and "reason".
 */
package arc.mf.model.asset.messages;

import arc.mf.client.ServerRoute;
import arc.mf.client.util.ConditionalOutcome;
import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlWriter;
import arc.mf.model.asset.AssetRef;
import arc.mf.model.asset.relationship.RelationshipTypeRef;
import arc.mf.object.ObjectMessage;

public class AssetCanUnrelate extends ObjectMessage<ConditionalOutcome> {

	private AssetRef _a;
	private RelationshipTypeRef _rt;
	private AssetRef _to;

	public AssetCanUnrelate(AssetRef source, RelationshipTypeRef rt, AssetRef to) {
		_a = source;
		_rt = rt;
		_to = to;
	}

	@Override
	protected String idToString() {
		return _a.idToString();
	}

	@Override
	protected ConditionalOutcome instantiate(XmlElement xe) throws Throwable {
		return new ConditionalOutcome(xe.booleanValue("can"), xe.value("reason"));
	}

	@Override
	protected void messageServiceArgs(XmlWriter w) {
		w.add("id", _a.id());
		// The target id carries the relationship name as an attribute, so the check covers only
		// that relationship type between the two assets.
		w.add("to", new String[] { "relationship", _rt.name() }, _to.id());
	}

	@Override
	protected String messageServiceName() {
		return "asset.relationship.can.remove";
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
