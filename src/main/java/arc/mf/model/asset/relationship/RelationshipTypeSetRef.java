/*
 * An ordered set of relationship types listed by asset.relationship.type.list, with membership
 * checked by asset.relationship.type.exists using the type name. Each "type" element in the list
 * reply becomes a RelationshipTypeRef. The list call sends no arguments, so the start, size and
 * count values are not passed on.
 */
package arc.mf.model.asset.relationship;

import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlStringWriter;
import arc.mf.object.OrderedSetRef;

public class RelationshipTypeSetRef extends OrderedSetRef<RelationshipTypeRef> {

	private static final String[] OBJECTS = new String[] { "type" };

	@Override
	protected void containsServiceArgs(XmlStringWriter w, RelationshipTypeRef rt) {
		w.add("type", rt.name());
	}

	@Override
	protected String containsServiceName() {
		return "asset.relationship.type.exists";
	}

	@Override
	protected boolean contains(XmlElement xe, RelationshipTypeRef rt) throws Throwable {
		// The reply's "exists" boolean is returned as-is, without rechecking the type passed in.
		return xe.booleanValue("exists");
	}

	@Override
	protected void resolveServiceArgs(XmlStringWriter w, long start, int size, boolean count) {
	}

	@Override
	protected String resolveServiceName() {
		return "asset.relationship.type.list";
	}

	@Override
	protected RelationshipTypeRef instantiate(XmlElement xe) throws Throwable {
		return new RelationshipTypeRef(xe);
	}

	@Override
	protected String referentTypeName() {
		return "RelationshipTypeSet";
	}

	@Override
	protected String[] objectElementNames() {
		return OBJECTS;
	}

}
