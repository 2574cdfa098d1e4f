/*
 * Builds an "asset.collection.remove" request that takes members out of a collection asset, chosen
 * by a list of member refs, a where clause, or both. Arguments go in a fixed order: id, each
 * "member", "where", then "ignore-errors" set to true. Any reply yields true.
 */
package arc.mf.model.asset.messages;

import arc.mf.client.ServerRoute;
import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlWriter;
import arc.mf.model.asset.AssetRef;
import arc.mf.object.ObjectMessage;

import java.util.List;

public class AssetMembersRemove extends ObjectMessage<Boolean> {

	private AssetRef _a;
	private List<AssetRef> _to;
	private String _where;

	public AssetMembersRemove(AssetRef source, List<AssetRef> to) {
		this(source, to, null);
	}

	public AssetMembersRemove(AssetRef source, String where) {
		this(source, null, where);
	}

	public AssetMembersRemove(AssetRef source, List<AssetRef> to, String where) {
		_a = source;
		_to = to;
		_where = where;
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
		// A null list or clause is left out, so a request with neither sends only the id and the
		// flag.
		if (_to != null) {
			for (AssetRef to : _to) {
				w.add("member", to.id());
			}
		}
		if (_where != null) {
			w.add("where", _where);
		}
		w.add("ignore-errors", true);

	}

	@Override
	protected String messageServiceName() {
		return "asset.collection.remove";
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
