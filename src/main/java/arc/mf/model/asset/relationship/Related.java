/*
 * Pairs a relationship type with an asset. RelationshipRef holds one of these as the referent it
 * is given at construction.
 */
package arc.mf.model.asset.relationship;

import arc.mf.model.asset.AssetRef;

public class Related {
	private RelationshipTypeRef _rt;
	private AssetRef _a;

	public Related(RelationshipTypeRef rt, AssetRef a) {
		_rt = rt;
		_a = a;
	}

	public RelationshipTypeRef type() {
		return _rt;
	}

	public AssetRef asset() {
		return _a;
	}
}
