/*
 * Describes one end of a relate-to operation, given either as an asset reference or as a cid
 * string, together with a relationship type. Whichever constructor is used sets only one of source
 * and cid, leaving the other null.
 */
package arc.mf.model.asset.relationship;

import arc.mf.model.asset.AssetRef;

public class RelateToRequest {

	private AssetRef _a;
	private String _cid;
	private RelationshipTypeRef _r;

	public RelateToRequest(AssetRef source, RelationshipTypeRef r) {
		_a = source;
		_r = r;
	}

	public RelateToRequest(String cid, RelationshipTypeRef r) {
		_cid = cid;
		_r = r;
	}

	public AssetRef source() {
		return _a;
	}

	public RelationshipTypeRef relationship() {
		return _r;
	}

	/**
	 * True only for the string constructor with a non-null cid; source() is then null.
	 */
	public boolean isCid() {
		return _cid != null;
	}

	public String cid() {
		return _cid;
	}

}
