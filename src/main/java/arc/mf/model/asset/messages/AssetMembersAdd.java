/*
 * Sends an "asset.collection.add" request for one collection asset. The three constructors differ
 * only in which of the member list and where clause they leave null.
 */
package arc.mf.model.asset.messages;

import arc.mf.client.ServerRoute;
import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlWriter;
import arc.mf.model.asset.AssetRef;
import arc.mf.object.ObjectMessage;

import java.util.List;

/**
 * Adds members to a collection asset. Can specify either 'member' ids or a
 * 'where' clause. Uses 'ignore-errors' option to prevent failure on error.
 */
public class AssetMembersAdd extends ObjectMessage<Boolean> {

	private AssetRef _a;
	private List<AssetRef> _members;
	private String _where;

	public AssetMembersAdd(AssetRef source, List<AssetRef> members) {
		this(source, members, null);
	}

	public AssetMembersAdd(AssetRef source, String where) {
		this(source, null, where);
	}

	public AssetMembersAdd(AssetRef source, List<AssetRef> members,
			String where) {
		_a = source;
		_members = members;
		_where = where;
	}

	/**
	 * The display id and route both come from the collection asset, not from its members.
	 */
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
		// Both filters may be set at once: each member becomes its own "member" argument, then the
		// where clause follows. A null filter is skipped, so with both null only the id and the
		// flag are sent.
		if (_members != null) {
			for (AssetRef member : _members) {
				w.add("member", member.id());
			}
		}
		if (_where != null) {
			w.add("where", _where);
		}
		w.add("ignore-errors", true);
	}

	@Override
	protected String messageServiceName() {
		return "asset.collection.add";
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
