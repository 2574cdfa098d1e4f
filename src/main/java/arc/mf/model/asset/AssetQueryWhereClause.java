/*
 * Holds a where clause with an optional display name and a match total, which is -1 when the
 * caller gives none. The AssetRef constructor builds a clause that selects a single asset, with
 * total 1. As a transferable object it writes its where clause, total and name to state slots 0, 1
 * and 2. declareTransferable registers a factory that rebuilds the clause from those same slots,
 * so it must be called before such state can be turned back into an object.
 */
package arc.mf.model.asset;

import arc.mf.client.transferable.TransferableObject;
import arc.mf.client.transferable.TransferableObjectFactory;
import arc.mf.client.transferable.TransferableObjectRegistry;
import arc.mf.client.transferable.TransferableState;
import arc.mf.client.util.ObjectUtil;

public class AssetQueryWhereClause implements TransferableObject {

	public static final String TRANSFER_TYPE = "arc:assetquerywhereclause";

	private String _where;

	private long _total;

	private String _name;

	public AssetQueryWhereClause(String where) {
		this(where, -1);
	}

	public AssetQueryWhereClause(AssetRef id) {
		// For example, an asset with id 42 gives the clause "id=42" and a total of 1.
		this("id="+id.id(), 1);
	}
	
	public AssetQueryWhereClause(String where, long total) {
		this(null, where, total);
	}

	public AssetQueryWhereClause(String name, String where, long total) {
		_name = name;
		_where = where;
		_total = total;
	}

	/**
	 * Compares the where clause, total and name field by field. This overloads rather than
	 * overrides equals(Object), so it runs only when the argument's static type is
	 * AssetQueryWhereClause.
	 */
	public boolean equals(AssetQueryWhereClause ow) {
        if (!ObjectUtil.equals(_where, ow._where)) {
            return false;
        }
        if (_total != ow._total) {
            return false;
        }
        if (!ObjectUtil.equals(_name, ow._name)) {
            return false;
        }
        return true;
	}


	public String where() {
		return _where;
	}

	public long total() {
		return _total;
	}

	public String name() {
		return _name;
	}

	public void setName(String name) {
		_name = name;
	}

	public static void declareTransferable() {
		TransferableObjectRegistry.declare(TRANSFER_TYPE, new TransferableObjectFactory() {
			@Override
			public TransferableObject create(TransferableState s) {
				// The slot order must match transferableState: 0 is where, 1 is total, 2 is name.
				// The name is only set when slot 2 holds one.
				AssetQueryWhereClause query = new AssetQueryWhereClause(s.stringValue(0), s.longValue(1));
				String name = s.stringValue(2);
				if (name != null) {
				    query.setName(name);
				}
				return query;
			}
		});

	}

	public String transferableObjectType() {
		return TRANSFER_TYPE;
	}

	@Override
	public TransferableState transferableState() {
		TransferableState ts = new TransferableState(transferableObjectType());
		ts.set(0, _where);
		ts.set(1, _total);
		ts.set(2, _name);
		return ts;
	}

}
