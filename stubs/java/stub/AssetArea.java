package stub;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.w3c.dom.Element;

/**
 * Stands in for the server's assets (state in Assets): create, set, get (with the transient lock,
 * its renewal and release, and the template form), server times, destroy, move and rename,
 * exists, tags, labels, relationships, versions, and collections with their members and member
 * queries. Changes raise "asset" system events (and "members" on the namespace).
 */
public class AssetArea implements Area {

	@Override
	public void declare(Services services) {
		services.add("asset.create", new Service() {
			@Override
			public void execute(Call call) throws Exception {
				Args a = call.args();
				String ns = a.value("namespace", "/");
				if (a.booleanValue("namespace/@create", false)) {
					NamespaceArea.ensure(call, ns);
				}
				Assets.Asset asset = call.state(Assets.class).create(ns, a.value("name"), call.session().actor());
				asset.collection = a.booleanValue("collection", false);
				created(call, asset, a);
				call.result().add("id", new String[] { "version", String.valueOf(asset.version) }, asset.id);
				event(call, asset, "create");
			}
		});
		services.add("asset.set", new Service() {
			@Override
			public void execute(Call call) throws Exception {
				Args a = call.args();
				Assets assets = call.state(Assets.class);
				String id = a.required("id");
				Assets.Asset asset;
				if (id.startsWith("path=") && a.booleanValue("create", false) && assets.byPath(id.substring(5)) == null) {
					String p = Namespaces.normalise(id.substring(5));
					asset = assets.create(p.substring(0, Math.max(1, p.lastIndexOf('/'))), p.substring(p.lastIndexOf('/') + 1),
							call.session().actor());
					asset.collection = a.booleanValue("create/@collection", false);
					created(call, asset, a);
					event(call, asset, "create");
				} else {
					asset = assets.existing(id);
					set(call, asset, a);
					assets.newVersion(asset, call.session().actor());
					event(call, asset, "update");
				}
				call.result().add("id", new String[] { "version", String.valueOf(asset.version) }, asset.id);
			}
		});
		services.add("asset.get", new Service() {
			@Override
			public void execute(Call call) throws Exception {
				Args a = call.args();
				Assets assets = call.state(Assets.class);
				Assets.Asset asset = assets.existing(a.longValue("id"), a.intValue("id/@version", 0));
				if ("template".equals(a.value("format"))) {
					call.result().push("asset", "id", String.valueOf(asset.id)).push("meta");
					NamespaceArea.assetTemplates(call.result(), call.state(Namespaces.class), asset.namespace);
					call.result().pop().pop();
					return;
				}
				boolean lock = a.booleanValue("lock", false);
				if (lock) {
					assets.lock(assets.existing(asset.id), call.session(), a.longValue("lock/@timeout", 60));
				}
				assets.describe(call.result(), asset, call.session().actor(),
						a.booleanValue("get-content-status", false), lock);
			}
		});
		services.add("asset.session.relock", new Service() {
			@Override
			public void execute(Call call) throws Exception {
				Assets assets = call.state(Assets.class);
				Assets.Asset asset = locked(call);
				assets.lock(asset, call.session(), call.args().longValue("timeout", 60));
			}
		});
		services.add("asset.session.unlock", new Service() {
			@Override
			public void execute(Call call) throws Exception {
				if (!call.state(Assets.class).lockDropped(call.args().required("id"), call.session())) {
					call.state(Assets.class).unlock(locked(call));
				}
			}
		});
		services.add("asset.server.time", new Service() {
			@Override
			public void execute(Call call) throws Exception {
				for (String id : call.args().values("id")) {
					Assets.Asset asset = call.state(Assets.class).get(Assets.number(id));
					if (asset != null) {
						call.result().add("stime", new String[] { "id", id.trim() }, asset.stime);
					}
				}
			}
		});
		services.add("asset.destroy", new Service() {
			@Override
			public void execute(Call call) throws Exception {
				Assets assets = call.state(Assets.class);
				Assets.Asset asset = assets.existing(call.args().required("id"));
				int v = call.args().intValue("id/@version", 0);
				if (v != 0 && v != asset.version) {
					assets.existing(asset.id, v);
					asset.versions.remove(asset.version(v));
					assets.touch(asset, call.session().actor());
					event(call, asset, "update");
					return;
				}
				assets.destroy(asset);
				event(call, asset, "destroy");
			}
		});
		services.add("asset.move", new Service() {
			@Override
			public void execute(Call call) throws Exception {
				Args a = call.args();
				Assets.Asset asset = call.state(Assets.class).existing(a.required("id"));
				String from = asset.namespace;
				String ns = a.value("namespace");
				String name = a.value("name");
				if (ns == null && name == null) {
					throw ServiceException.args("Missing argument 'namespace' or 'name'");
				}
				call.state(Assets.class).move(asset, ns, name, call.session().actor());
				event(call, asset, "update");
				if (!from.equals(asset.namespace)) {
					members(call, from);
				}
			}
		});
		services.add("asset.exists", new Service() {
			@Override
			public void execute(Call call) throws Exception {
				for (String id : call.args().values("id")) {
					boolean exists;
					try {
						call.state(Assets.class).existing(id);
						exists = true;
					} catch (ServiceException e) {
						if (!e.type().equals(ServiceException.NOT_FOUND)) {
							throw e;
						}
						exists = false;
					}
					call.result().add("exists", new String[] { "id", id }, exists);
				}
			}
		});
		services.add("asset.tag.add", new Update() {
			@Override
			void update(Call call, Assets.Asset asset) throws ServiceException {
				Assets.Tag t = new Assets.Tag();
				t.id = asset.nextTag++;
				t.name = call.args().required("tag/name");
				t.dictionary = call.args().value("tag/name/@dictionary");
				t.description = call.args().value("tag/description");
				t.creator = call.session().actor();
				asset.tags.add(t);
				call.result().add("tid", t.id);
			}
		});
		services.add("asset.tag.remove", new Update() {
			@Override
			void update(Call call, Assets.Asset asset) throws ServiceException {
				long tid = call.args().longValue("tid");
				for (Iterator<Assets.Tag> it = asset.tags.iterator(); it.hasNext();) {
					if (it.next().id == tid) {
						it.remove();
						return;
					}
				}
				throw ServiceException.notFound("The asset " + asset.id + " has no tag " + tid);
			}
		});
		services.add("asset.label.add", new Update() {
			@Override
			void update(Call call, Assets.Asset asset) throws ServiceException {
				String label = call.args().required("label");
				Assets.Version v = version(call, asset);
				for (Assets.Version o : asset.versions) {
					o.labels.remove(label);
				}
				v.labels.add(label);
			}
		});
		services.add("asset.label.remove", new Update() {
			@Override
			void update(Call call, Assets.Asset asset) throws ServiceException {
				String label = call.args().required("label");
				if (!version(call, asset).labels.remove(label)) {
					throw ServiceException.notFound("The asset " + asset.id + " has no label '" + label + "'");
				}
			}
		});
		services.add("asset.relationship.can.add", new Service() {
			@Override
			public void execute(Call call) throws Exception {
				Assets.Asset asset = call.state(Assets.class).existing(call.args().required("id"));
				outcome(call, related(call, asset, true));
			}
		});
		services.add("asset.relationship.can.remove", new Service() {
			@Override
			public void execute(Call call) throws Exception {
				Assets.Asset asset = call.state(Assets.class).existing(call.args().required("id"));
				outcome(call, related(call, asset, false));
			}
		});
		services.add("asset.relationship.add", new Update() {
			@Override
			void update(Call call, Assets.Asset asset) throws ServiceException {
				relate(call, asset, true);
			}
		});
		services.add("asset.relationship.remove", new Update() {
			@Override
			void update(Call call, Assets.Asset asset) throws ServiceException {
				relate(call, asset, false);
			}
		});
		services.add("asset.versions", new Service() {
			@Override
			public void execute(Call call) throws Exception {
				Assets.Asset asset = call.state(Assets.class).existing(call.args().required("id"));
				boolean labels = call.args().booleanValue("labels", false);
				call.result().push("asset", "id", String.valueOf(asset.id));
				for (Assets.Version v : asset.versions) {
					call.result().push("version", "n", String.valueOf(v.n)).add("ctime", Assets.date(v.ctime));
					Assets.user(call.result(), "creator", v.creator);
					for (String l : labels ? v.labels : new LinkedHashSet<String>()) {
						call.result().add("label", l);
					}
					call.result().pop();
				}
				call.result().pop();
			}
		});
		services.add("asset.collection.add", new Members() {
			@Override
			void apply(Assets.Asset c, Set<Long> ids) {
				c.members.addAll(ids);
				c.members.remove(c.id);
			}
		});
		services.add("asset.collection.remove", new Members() {
			@Override
			void apply(Assets.Asset c, Set<Long> ids) {
				c.members.removeAll(ids);
			}
		});
		services.add("asset.collection.remove.all", new Members() {
			@Override
			void apply(Assets.Asset c, Set<Long> ids) {
				c.members.clear();
			}
		});
		services.add("asset.collection.queries.add", new Members() {
			@Override
			void apply(Call call, Assets.Asset c) throws ServiceException {
				Assets.MemberQuery q = new Assets.MemberQuery();
				q.query = query(call);
				q.name = call.args().value("name");
				q.id = c.nextQuery++;
				c.queries.add(q);
				call.result().add("qid", q.id);
			}
		});
		services.add("asset.collection.queries.set", new Members() {
			@Override
			void apply(Call call, Assets.Asset c) throws ServiceException {
				Assets.MemberQuery q = memberQuery(call, c);
				q.query = query(call);
				q.name = call.args().value("name", q.name);
			}
		});
		services.add("asset.collection.queries.remove", new Members() {
			@Override
			void apply(Call call, Assets.Asset c) throws ServiceException {
				c.queries.remove(memberQuery(call, c));
			}
		});
	}

	/**
	 * A service that changes the asset named by "id" (without making a version) and raises its
	 * "update" event.
	 */
	private abstract static class Update implements Service {
		abstract void update(Call call, Assets.Asset asset) throws ServiceException;

		@Override
		public void execute(Call call) throws Exception {
			Assets.Asset asset = call.state(Assets.class).existing(call.args().required("id"));
			update(call, asset);
			call.state(Assets.class).touch(asset, call.session().actor());
			event(call, asset, "update");
		}
	}

	/**
	 * A service on the members of the collection named by "id": by default it applies the
	 * "member" ids and the assets the "where" clause selects.
	 */
	private abstract static class Members implements Service {
		void apply(Assets.Asset c, Set<Long> ids) {
		}

		void apply(Call call, Assets.Asset c) throws ServiceException {
			Assets assets = call.state(Assets.class);
			Set<Long> ids = new LinkedHashSet<Long>();
			boolean ignore = call.args().booleanValue("ignore-errors", false);
			for (String m : call.args().values("member")) {
				try {
					ids.add(assets.existing(m).id);
				} catch (ServiceException e) {
					if (!ignore) {
						throw e;
					}
				}
			}
			String where = call.args().value("where");
			if (where != null) {
				for (Assets.Asset a : assets.query(where)) {
					ids.add(a.id);
				}
			}
			apply(c, ids);
		}

		@Override
		public void execute(Call call) throws Exception {
			Assets.Asset c = call.state(Assets.class).existing(call.args().required("id"));
			if (!c.collection) {
				throw new ServiceException("The asset " + c.id + " is not a collection");
			}
			apply(call, c);
			call.state(Assets.class).touch(c, call.session().actor());
			event(call, c, "members");
		}
	}

	private static String query(Call call) throws ServiceException {
		String q = call.args().required("query");
		Where.parse(q);
		return q;
	}

	private static Assets.MemberQuery memberQuery(Call call, Assets.Asset c) throws ServiceException {
		long qid = call.args().longValue("qid");
		for (Assets.MemberQuery q : c.queries) {
			if (q.id == qid) {
				return q;
			}
		}
		throw ServiceException.notFound("The collection " + c.id + " has no member query " + qid);
	}

	private static Assets.Version version(Call call, Assets.Asset asset) throws ServiceException {
		int n = call.args().intValue("id/@version", 0);
		Assets.Version v = asset.version(n == 0 ? asset.version : n);
		if (v == null) {
			throw ServiceException.notFound("The asset " + asset.id + " has no version " + n);
		}
		return v;
	}

	private static Assets.Asset locked(Call call) throws ServiceException {
		Assets.Asset asset = call.state(Assets.class).existing(call.args().required("id"));
		if (!call.state(Assets.class).lockedBy(asset, call.session())) {
			throw new ServiceException("The asset " + asset.id + " is not locked by this session");
		}
		return asset;
	}

	/**
	 * Why the relationships named by the "to" arguments cannot be added (or removed), or null if
	 * they can.
	 */
	private static String related(Call call, Assets.Asset asset, boolean add) throws ServiceException {
		for (Args to : call.args().elements("to")) {
			String type = to.required("@relationship");
			Assets.Asset other = call.state(Assets.class).get(Assets.number(to.value()));
			Set<Long> rs = asset.related.get(type);
			boolean is = rs != null && other != null && rs.contains(other.id);
			if (other == null) {
				return "The asset " + to.value() + " does not exist";
			} else if (other == asset) {
				return "An asset cannot be related to itself";
			} else if (add == is) {
				return "The asset " + other.id + (is ? " is already" : " is not") + " related as '" + type + "'";
			}
		}
		return null;
	}

	private static void outcome(Call call, String reason) {
		call.result().add("can", reason == null).add("reason", reason);
	}

	private static void relate(Call call, Assets.Asset asset, boolean add) throws ServiceException {
		String reason = related(call, asset, add);
		if (reason != null) {
			throw new ServiceException(reason);
		}
		for (Args to : call.args().elements("to")) {
			String type = to.value("@relationship");
			if (asset.related.get(type) == null) {
				asset.related.put(type, new LinkedHashSet<Long>());
			}
			Long id = Assets.number(to.value());
			if (add) {
				asset.related.get(type).add(id);
			} else {
				asset.related.get(type).remove(id);
			}
		}
	}

	/**
	 * Sets what the arguments of create and set give: name, description, type, metadata (the
	 * documents given replace those of the same type; all with replace-all-meta), the content
	 * (the first input, or a "url") and the geo shape.
	 */
	private static void set(Call call, Assets.Asset asset, Args a) throws ServiceException {
		String name = a.value("name", asset.name);
		StubFile f = call.inputs().isEmpty() ? data(a.value("url"), name) : call.inputs().get(0);
		call.state(Assets.class).checkName(asset, asset.namespace, name);
		asset.name = name;
		asset.description = a.value("description", asset.description);
		Args meta = a.element("meta");
		if (meta != null) {
			List<Element> ms = a.booleanValue("replace-all-meta", false) ? new ArrayList<Element>()
					: new ArrayList<Element>(asset.meta);
			for (Args d : meta.elements()) {
				for (Iterator<Element> it = ms.iterator(); it.hasNext();) {
					if (it.next().getNodeName().equals(d.name())) {
						it.remove();
					}
				}
				ms.add(d.dom());
			}
			asset.meta = ms;
		}
		if (f != null) {
			asset.content = new Assets.Content(f);
			asset.type = f.mimeType;
		}
		asset.type = a.value("type", asset.type);
		if (a.element("geoshape") != null) {
			asset.geoshape = Shape.parse(a.element("geoshape"));
		}
	}

	/**
	 * Sets what the arguments give on a new asset (its first version); on failure it is no more.
	 */
	private static void created(Call call, Assets.Asset asset, Args a) throws ServiceException {
		try {
			set(call, asset, a);
		} catch (ServiceException e) {
			call.state(Assets.class).destroy(asset);
			throw e;
		}
		asset.version(1).state = asset.snapshot();
	}

	/**
	 * The content of a "data:" URL (the stand-in fetches nothing else), or null if there is no URL.
	 */
	private static StubFile data(String url, String name) throws ServiceException {
		int idx = url == null ? -1 : url.indexOf(',');
		if (url == null) {
			return null;
		} else if (!url.startsWith("data:") || idx == -1) {
			throw ServiceException.args("Only data: URLs are taken as content: " + url);
		}
		String type = url.substring(5, idx);
		boolean base64 = type.endsWith(";base64");
		type = base64 ? type.substring(0, type.length() - 7) : type;
		try {
			byte[] b = base64 ? Base64.getDecoder().decode(url.substring(idx + 1))
					: URLDecoder.decode(url.substring(idx + 1).replace("+", "%2B"), "UTF-8").getBytes(StandardCharsets.UTF_8);
			return new StubFile(name, type.isEmpty() ? "text/plain" : type, b);
		} catch (IllegalArgumentException | UnsupportedEncodingException e) {
			throw ServiceException.args("Bad data: URL: " + e.getMessage());
		}
	}

	/**
	 * Raises the "asset" event on the asset, and "members" on its namespace when it was created or
	 * destroyed.
	 */
	static void event(Call call, Assets.Asset asset, String action) throws ServiceException {
		UserArea.event(call, "asset", String.valueOf(asset.id), action);
		if (!action.equals("update") && !action.equals("members")) {
			members(call, asset.namespace);
		}
	}

	private static void members(Call call, String ns) throws ServiceException {
		NamespaceArea.event(call, "members", ns, null);
	}
}
