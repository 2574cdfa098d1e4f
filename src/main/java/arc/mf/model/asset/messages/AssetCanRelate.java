/*
 * Asks whether a source asset may take one relationship type to each asset in a list, on the
 * source's route. The reply becomes a ConditionalOutcome holding a yes/no answer and a reason.
 */
package arc.mf.model.asset.messages;

import arc.mf.client.ServerRoute;
import arc.mf.client.util.ConditionalOutcome;
import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlWriter;
import arc.mf.model.asset.AssetRef;
import arc.mf.model.asset.relationship.RelationshipTypeRef;
import arc.mf.object.ObjectMessage;

import java.util.List;

public class AssetCanRelate extends ObjectMessage<ConditionalOutcome> {

	private AssetRef _a;
	private RelationshipTypeRef _rt;
	private List<AssetRef> _to;

	public AssetCanRelate(AssetRef source, RelationshipTypeRef rt, List<AssetRef> to) {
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
		// Reads "can" as the answer and "reason" as the explanation.
		return new ConditionalOutcome(xe.booleanValue("can"), xe.value("reason"));
	}

	@Override
	protected void messageServiceArgs(XmlWriter w) {
		w.add("id", _a.id());
		// Writes one "to" element per target, each tagged with the same relationship name; for two
		// targets with ids 5 and 9, two "to" elements are written. An empty list sends the source
		// id alone.
		for (AssetRef to : _to) {
			w.add("to", new String[] { "relationship", _rt.name() }, to.id());
		}
	}

	@Override
	protected String messageServiceName() {
		return "asset.relationship.can.add";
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
