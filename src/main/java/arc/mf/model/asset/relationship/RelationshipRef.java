/*
 * A reference whose Related referent is supplied at construction instead of being fetched. The
 * service name and instantiate result are null, the service arguments are empty, and reset is
 * overridden with an empty body. type() and target() read straight from that referent.
 */
package arc.mf.model.asset.relationship;

import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlStringWriter;
import arc.mf.model.asset.AssetRef;
import arc.mf.object.ObjectRef;

public class RelationshipRef extends ObjectRef<Related> {

	public RelationshipRef(RelationshipTypeRef rt, AssetRef a) {
		super(new Related(rt, a));
	}

	public RelationshipTypeRef type() {
		return referent().type();
	}

	public AssetRef target() {
		return referent().asset();
	}

	@Override
	public void reset() {
	}

	@Override
	protected void resolveServiceArgs(XmlStringWriter w) {
	}

	@Override
	protected String resolveServiceName() {
		return null;
	}

	@Override
	protected Related instantiate(XmlElement xe) throws Throwable {
		return null;
	}

	@Override
	public String referentTypeName() {
		return "Relationship";
	}

	@Override
	public String idToString() {
		// For example, a type named "t" and a target whose id text is "5" give "t->5".
		return type().name() + "->" + target().idToString();
	}

}
