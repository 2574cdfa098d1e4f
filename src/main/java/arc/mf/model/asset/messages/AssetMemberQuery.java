/*
 * Groups three requests that manage a collection asset's stored member queries: Add, Set and
 * Remove. The shared base holds the asset and query, writes the "id" argument, and takes the
 * display id, type name and route from the asset. Each subclass calls the base arguments first and
 * then appends its own. Add returns the new query id from the reply, while Set and Remove return
 * true whatever the reply holds.
 */
package arc.mf.model.asset.messages;

import arc.mf.client.ServerRoute;
import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlWriter;
import arc.mf.model.asset.Asset;
import arc.mf.model.asset.AssetRef;
import arc.mf.object.ObjectMessage;

public abstract class AssetMemberQuery<T> extends ObjectMessage<T> {

	private AssetRef _ref;
	private Asset.MemberQuery _query;

	/**
	 * The constructor is private, so only the nested classes can extend this type.
	 */
	private AssetMemberQuery(AssetRef ref, Asset.MemberQuery query) {
		_ref = ref;
		_query = query;
	}

	@Override
	protected String idToString() {
		return _ref.idToString();
	}

	@Override
	protected String objectTypeName() {
		return "Asset";
	}

	protected Asset.MemberQuery query() {
		return _query;
	}

	@Override
	protected void messageServiceArgs(XmlWriter w) {
		w.add("id", _ref.id());
	}

	public static class Add extends AssetMemberQuery<Integer> {

		public Add(AssetRef ref, Asset.MemberQuery query) {
			super(ref, query);
		}

		@Override
		protected void messageServiceArgs(XmlWriter w) {
			super.messageServiceArgs(w);
			w.add("query", query().query());
			w.add("name", query().name());
		}

		@Override
		protected String messageServiceName() {
			return "asset.collection.queries.add";
		}

		@Override
		protected Integer instantiate(XmlElement xe) throws Throwable {
			// Reads the reply's "qid" value, the id the server gave the new query.
			return new Integer(xe.intValue("qid"));
		}
	}

	public static class Set extends AssetMemberQuery<Boolean> {

		public Set(AssetRef source, Asset.MemberQuery query) {
			super(source, query);
		}

		@Override
		protected void messageServiceArgs(XmlWriter w) {
			super.messageServiceArgs(w);
			w.add("qid", query().id());
			w.add("query", query().query());
			w.add("name", query().name());
		}

		@Override
		protected String messageServiceName() {
			return "asset.collection.queries.set";
		}

		@Override
		protected Boolean instantiate(XmlElement xe) throws Throwable {
			return true;
		}
	}

	public static class Remove extends AssetMemberQuery<Boolean> {

		private int _id;

		public Remove(AssetRef source, int id) {
			// Remove needs no query object, so query() returns null here and only the numeric id
			// is sent.
			super(source, null);
			_id = id;
		}

		@Override
		protected void messageServiceArgs(XmlWriter w) {
			super.messageServiceArgs(w);
			w.add("qid", _id);
		}

		@Override
		protected String messageServiceName() {
			return "asset.collection.queries.remove";
		}

		@Override
		protected Boolean instantiate(XmlElement xe) throws Throwable {
			return true;
		}

	}

	@Override
	protected ServerRoute serverRoute() {
		return _ref.serverRoute();
	}

}
