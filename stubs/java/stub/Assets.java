package stub;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.zip.CRC32;

import org.w3c.dom.Element;

/**
 * The assets: each with its namespace, name, metadata documents, content, versions (with labels),
 * tags, relationships, collection members and member queries, and its lock. The services of the
 * asset areas work on this state; assets are found by id or by path ("path=/ns/name").
 */
public class Assets {

	public static class Content {
		public final StubFile file;
		public final long ctime = System.currentTimeMillis();
		/**
		 * The annotated locations of the content (see AnnotationArea), and the id of the next
		 * annotation.
		 */
		public final List<AnnotationArea.Located> annotations = new ArrayList<AnnotationArea.Located>();
		int nextAnnotation = 1;

		public Content(StubFile file) {
			this.file = file;
		}

		public String extension() {
			int idx = file.name == null ? -1 : file.name.lastIndexOf('.');
			return idx == -1 ? null : file.name.substring(idx + 1).toLowerCase();
		}

		public String checksum() {
			CRC32 c = new CRC32();
			c.update(file.data);
			return Long.toHexString(c.getValue());
		}
	}

	public static class Tag {
		public int id;
		public String name;
		public String dictionary;
		public String description;
		public String creator;
		public final long ctime = System.currentTimeMillis();
	}

	public static class MemberQuery {
		public int id;
		public String name;
		public String query;
	}

	public static class Version {
		public int n;
		public long ctime;
		public String creator;
		public final Set<String> labels = new LinkedHashSet<String>();
		/**
		 * The asset as it was at this version.
		 */
		public Asset state;
	}

	public static class Asset implements Cloneable {
		public final long id;
		public int version = 1;
		public String namespace;
		public String name;
		public String description;
		public String type;
		public boolean collection;
		public long ctime = System.currentTimeMillis();
		public long mtime = ctime;
		public long stime;
		public String creator;
		public String modifier;
		/**
		 * The metadata documents (the children of "meta"), in the order set.
		 */
		public List<Element> meta = new ArrayList<Element>();
		public Content content;
		public List<Tag> tags = new ArrayList<Tag>();
		/**
		 * Relationship type to the ids related.
		 */
		public Map<String, Set<Long>> related = new LinkedHashMap<String, Set<Long>>();
		public Set<Long> members = new LinkedHashSet<Long>();
		public List<MemberQuery> queries = new ArrayList<MemberQuery>();
		public List<Version> versions = new ArrayList<Version>();
		public String lockSession;
		public long lockExpiry;
		/**
		 * The geo shape (a "geoshape" argument of create or set), or null.
		 */
		public Shape geoshape;
		/**
		 * The licence assets added to this asset (see LicenceArea).
		 */
		public Set<Long> licences = new LinkedHashSet<Long>();
		/**
		 * The archive asset that this asset was exploded from (see ArchiveArea), or 0.
		 */
		public long archive;
		int nextTag = 1;
		int nextQuery = 1;

		Asset(long id) {
			this.id = id;
		}

		public String path() {
			return name == null ? null : Namespaces.child(namespace, name);
		}

		public Version version(int n) {
			for (Version v : versions) {
				if (v.n == n) {
					return v;
				}
			}
			return null;
		}

		public Asset snapshot() {
			try {
				Asset a = (Asset) super.clone();
				a.meta = new ArrayList<Element>(meta);
				return a;
			} catch (CloneNotSupportedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	private final Stub _stub;
	private final TreeMap<Long, Asset> _assets = new TreeMap<Long, Asset>();
	/**
	 * The session that held the lock of each asset destroyed while locked, by id.
	 */
	private final Map<String, String> _droppedLocks = new HashMap<String, String>();
	private long _nextId = 1;
	private long _clock;

	Assets(Stub stub) {
		_stub = stub;
	}

	public static String date(long time) {
		return Dates.format(new Date(time));
	}

	/**
	 * A new asset (version 1) in an existing namespace; a name already used there is refused.
	 */
	public synchronized Asset create(String namespace, String name, String actor) throws ServiceException {
		Asset a = new Asset(_nextId);
		a.namespace = _stub.state(Namespaces.class).existing(namespace).path;
		a.name = name;
		checkName(a, a.namespace, name);
		_nextId++;
		a.creator = actor;
		a.modifier = actor;
		_assets.put(a.id, a);
		recordVersion(a, actor);
		return a;
	}

	/**
	 * Refuses a name that another asset of the namespace has.
	 */
	public synchronized void checkName(Asset a, String namespace, String name) throws ServiceException {
		Asset o = name == null ? null : byPath(Namespaces.child(namespace, name));
		if (o != null && o != a) {
			throw new ServiceException("An asset named '" + name + "' already exists in '" + namespace + "'");
		}
	}

	public synchronized Asset get(long id) {
		return _assets.get(id);
	}

	public synchronized Asset existing(long id) throws ServiceException {
		Asset a = get(id);
		if (a == null) {
			throw ServiceException.notFound("The asset " + id + " does not exist");
		}
		return a;
	}

	/**
	 * The asset named by an "id" argument: a number (or "server.number") or "path=/ns/name".
	 */
	public synchronized Asset existing(String id) throws ServiceException {
		if (id == null || id.trim().isEmpty()) {
			throw ServiceException.args("Missing argument 'id'");
		}
		id = id.trim();
		if (id.startsWith("path=")) {
			Asset a = byPath(id.substring(5));
			if (a == null) {
				throw ServiceException.notFound("No asset at the path '" + id.substring(5) + "'");
			}
			return a;
		}
		return existing(number(id));
	}

	/**
	 * The number of an asset id ("N" or "server.N"); an "args" error if it has none.
	 */
	static long number(String id) throws ServiceException {
		try {
			return Long.parseLong(id.substring(id.lastIndexOf('.') + 1).trim());
		} catch (NumberFormatException e) {
			throw ServiceException.args("Bad asset id: " + id);
		}
	}

	/**
	 * The asset as it was at the version (0 or the current one: the asset itself).
	 */
	public synchronized Asset existing(long id, int version) throws ServiceException {
		Asset a = existing(id);
		if (version == 0 || version == a.version) {
			return a;
		}
		Version v = a.version(version);
		if (v == null) {
			throw ServiceException.notFound("The asset " + id + " has no version " + version);
		}
		return v.state;
	}

	public synchronized Asset byPath(String path) {
		for (Asset a : _assets.values()) {
			if (path.equals(a.path())) {
				return a;
			}
		}
		return null;
	}

	/**
	 * Records a change: the modification time and the server clock that asset.server.time reports.
	 */
	public synchronized void touch(Asset a, String actor) {
		a.mtime = System.currentTimeMillis();
		a.modifier = actor;
		a.stime = ++_clock;
	}

	/**
	 * Records a change that makes a new version (name, metadata, content...).
	 */
	public synchronized void newVersion(Asset a, String actor) {
		a.version++;
		recordVersion(a, actor);
	}

	private void recordVersion(Asset a, String actor) {
		touch(a, actor);
		Version v = new Version();
		v.n = a.version;
		v.ctime = a.mtime;
		v.creator = actor;
		a.versions.add(v);
		v.state = a.snapshot();
	}

	/**
	 * Moves the asset to another namespace and/or name.
	 */
	public synchronized void move(Asset a, String namespace, String name, String actor) throws ServiceException {
		String ns = namespace == null ? a.namespace : _stub.state(Namespaces.class).existing(namespace).path;
		checkName(a, ns, name == null ? a.name : name);
		a.namespace = ns;
		if (name != null) {
			a.name = name;
		}
		newVersion(a, actor);
	}

	public synchronized void destroy(Asset a) {
		_assets.remove(a.id);
		if (a.lockSession != null) {
			_droppedLocks.put(String.valueOf(a.id), a.lockSession);
		}
		for (Asset o : _assets.values()) {
			o.members.remove(a.id);
			for (Set<Long> to : o.related.values()) {
				to.remove(a.id);
			}
		}
	}

	/**
	 * Follows a namespace that was given a new path.
	 */
	public synchronized void namespaceMoved(String from, String to) {
		for (Asset a : _assets.values()) {
			if (Namespaces.within(a.namespace, from)) {
				a.namespace = to + a.namespace.substring(from.length());
			}
		}
	}

	public synchronized List<Asset> inNamespace(String ns, boolean deep) {
		List<Asset> r = new ArrayList<Asset>();
		for (Asset a : _assets.values()) {
			if (deep ? Namespaces.within(a.namespace, ns) : a.namespace.equals(ns)) {
				r.add(a);
			}
		}
		return r;
	}

	/**
	 * The assets matching the where clause (all if null), by id.
	 */
	public synchronized List<Asset> query(String where) throws ServiceException {
		Where w = where == null ? null : Where.parse(where);
		List<Asset> r = new ArrayList<Asset>();
		for (Asset a : _assets.values()) {
			if (w == null || w.matches(this, a)) {
				r.add(a);
			}
		}
		return r;
	}

	/**
	 * The members of a collection: those added and those its member queries select.
	 */
	public synchronized Set<Long> members(Asset c, Set<Long> visiting) throws ServiceException {
		Set<Long> ms = new LinkedHashSet<Long>(c.members);
		if (visiting.add(c.id)) {
			for (MemberQuery q : c.queries) {
				Where w = Where.parse(q.query);
				for (Asset a : _assets.values()) {
					if (w.matches(this, a, visiting)) {
						ms.add(a.id);
					}
				}
			}
			visiting.remove(c.id);
		}
		return ms;
	}

	/**
	 * Takes the lock for the session, or renews it; refused while another live session holds it.
	 */
	public synchronized void lock(Asset a, StubSession s, long timeoutSeconds) throws ServiceException {
		if (a.lockSession != null && !a.lockSession.equals(s.id()) && a.lockExpiry > System.currentTimeMillis()
				&& _stub.session(a.lockSession) != null) {
			throw new ServiceException(ServiceException.ACCESS, "The asset " + a.id + " is locked by another session");
		}
		a.lockSession = s.id();
		a.lockExpiry = System.currentTimeMillis() + timeoutSeconds * 1000;
	}

	public synchronized boolean lockedBy(Asset a, StubSession s) {
		return s.id().equals(a.lockSession) && a.lockExpiry > System.currentTimeMillis();
	}

	public synchronized void unlock(Asset a) {
		a.lockSession = null;
	}

	/**
	 * Whether the session's lock on the asset of the id went with the asset when it was destroyed
	 * (told once).
	 */
	public synchronized boolean lockDropped(String id, StubSession s) {
		return s.id().equals(_droppedLocks.remove(id.trim()));
	}

	/**
	 * Writes the "asset" element that asset.get (and the query's get-meta) reply with, its rights
	 * those of the user ("domain:user").
	 */
	public synchronized void describe(XmlOut w, Asset a, String user, boolean contentStatus, boolean lock)
			throws ServiceException {
		w.push("asset", "id", String.valueOf(a.id), "version", String.valueOf(a.version), "collection",
				String.valueOf(a.collection), "licence", LicenceArea.licence(a) == null ? null : "true");
		w.add("stime", a.stime).add("namespace", a.namespace).add("name", a.name).add("description", a.description)
				.add("type", a.type).add("ctime", date(a.ctime)).add("mtime", date(a.mtime));
		user(w, "creator", a.creator);
		user(w, "modifier", a.modifier);
		AuthorizationArea.access(w, _stub, user, "asset", String.valueOf(a.id), a.namespace, true, "access",
				"asset:access", "modify", "asset:modify", "destroy", "asset:destroy", "access-content",
				"asset-content:access", "modify-content", "asset-content:modify");
		if (!a.meta.isEmpty()) {
			w.push("meta");
			for (Element e : a.meta) {
				w.add(new Args(e));
			}
			w.pop();
		}
		if (a.content != null) {
			Content c = a.content;
			w.push("content", "id", "1").add("type", new String[] { "ext", c.extension() }, c.file.mimeType)
					.add("ctime", date(c.ctime)).add("size", c.file.data.length)
					.add("csum", new String[] { "base", "16" }, c.checksum()).add("store", "db");
			if (contentStatus) {
				w.add("state", "online");
			}
			AnnotationArea.describe(w, c);
			w.pop();
		}
		for (Map.Entry<String, Set<Long>> r : a.related.entrySet()) {
			if (!r.getValue().isEmpty()) {
				w.push("related", "type", r.getKey());
				for (Long to : r.getValue()) {
					w.add("to", to);
				}
				w.pop();
			}
		}
		for (Tag t : a.tags) {
			w.push("tag", "id", String.valueOf(t.id)).add("name", new String[] { "dictionary", t.dictionary }, t.name)
					.add("description", t.description);
			user(w, "creator", t.creator);
			w.empty("ctime", "time", String.valueOf(t.ctime)).pop();
		}
		for (Asset c : _assets.values()) {
			if (c.members.contains(a.id)) {
				w.add("parent", c.id);
			}
		}
		if (a.collection) {
			w.push("members");
			for (MemberQuery q : a.queries) {
				w.add("query", new String[] { "id", String.valueOf(q.id), "name", q.name }, q.query);
			}
			w.pop();
		}
		if (a.geoshape != null) {
			a.geoshape.describe(w);
		}
		LicenceArea.describe(w, _stub, a, user);
		if (lock) {
			w.empty("lock", "type", "transient", "expiry", date(a.lockExpiry));
		}
		w.pop();
	}

	static void user(XmlOut w, String element, String actor) {
		if (actor != null) {
			int idx = actor.indexOf(':');
			w.push(element).add("domain", actor.substring(0, idx)).add("user", actor.substring(idx + 1)).pop();
		}
	}
}
