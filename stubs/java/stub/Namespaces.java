package stub;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The asset namespaces, a tree of paths ("/" is the root), with what the namespace services set on
 * them. Other areas find a namespace here by path (e.g. the namespace of an asset).
 */
public class Namespaces {

	public static class Namespace {
		public String path;
		public String description;
		public String store;
		public String storePolicy;
		public String model;
		public final long ctime = System.currentTimeMillis();
		public long mtime = ctime;
		public String creator;
		public String modifier;
		/**
		 * The "acl" elements of the last ACL set, as written; "meta-acl" the same per document type.
		 */
		public List<String> acls = new ArrayList<String>();
		public List<String> metaAcls = new ArrayList<String>();
		/**
		 * The "metadata" elements of the last template set.
		 */
		public List<Args> templates = new ArrayList<Args>();
		/**
		 * The settings of each application (the inside of the "settings" element).
		 */
		public final Map<String, String> settings = new LinkedHashMap<String, String>();

		public String name() {
			return path.equals("/") ? null : path.substring(path.lastIndexOf('/') + 1);
		}

		public String parent() {
			return parentOf(path);
		}
	}

	private final TreeMap<String, Namespace> _all = new TreeMap<String, Namespace>();

	Namespaces() {
		Namespace root = new Namespace();
		root.path = "/";
		_all.put("/", root);
	}

	/**
	 * The path with a leading and no trailing slash.
	 */
	public static String normalise(String path) throws ServiceException {
		if (path == null || path.trim().length() == 0) {
			throw ServiceException.args("Missing namespace path");
		}
		String p = path.trim();
		if (!p.startsWith("/")) {
			p = "/" + p;
		}
		while (p.length() > 1 && p.endsWith("/")) {
			p = p.substring(0, p.length() - 1);
		}
		if (p.contains("//")) {
			throw ServiceException.args("Bad namespace path: " + path);
		}
		return p;
	}

	/**
	 * The path of the namespace above the path ("/a/b": "/a"); null for the root.
	 */
	public static String parentOf(String path) {
		int idx = path.lastIndexOf('/');
		return path.equals("/") ? null : idx == 0 ? "/" : path.substring(0, idx);
	}

	public static String child(String parent, String name) {
		return parent.equals("/") ? "/" + name : parent + "/" + name;
	}

	/**
	 * True if path is the namespace or one below it.
	 */
	public static boolean within(String path, String ns) {
		return path.equals(ns) || ns.equals("/") || path.startsWith(ns + "/");
	}

	public synchronized Namespace get(String path) throws ServiceException {
		return _all.get(normalise(path));
	}

	public synchronized Namespace existing(String path) throws ServiceException {
		Namespace ns = get(path);
		if (ns == null) {
			throw ServiceException.notFound("The namespace '" + path + "' does not exist");
		}
		return ns;
	}

	/**
	 * Creates the namespace, and with all its missing parents (otherwise a missing parent is an
	 * error). Returns the namespaces made, parents first.
	 */
	public synchronized List<Namespace> create(String path, boolean all, String actor) throws ServiceException {
		String p = normalise(path);
		if (_all.containsKey(p)) {
			throw new ServiceException("The namespace '" + p + "' already exists");
		}
		List<Namespace> made = new ArrayList<Namespace>();
		String parent = parentOf(p);
		if (!_all.containsKey(parent)) {
			if (!all) {
				throw ServiceException.notFound("The parent namespace '" + parent + "' does not exist");
			}
			made.addAll(create(parent, true, actor));
		}
		Namespace ns = new Namespace();
		ns.path = p;
		ns.creator = actor;
		_all.put(p, ns);
		made.add(ns);
		return made;
	}

	public synchronized List<Namespace> children(String path) throws ServiceException {
		String p = existing(path).path;
		List<Namespace> cs = new ArrayList<Namespace>();
		for (Namespace ns : _all.tailMap(p, false).values()) {
			if (p.equals(ns.parent())) {
				cs.add(ns);
			}
		}
		return cs;
	}

	/**
	 * The namespace and those below it.
	 */
	public synchronized List<Namespace> tree(String path) throws ServiceException {
		String p = existing(path).path;
		List<Namespace> t = new ArrayList<Namespace>();
		for (Namespace ns : _all.tailMap(p, true).values()) {
			if (within(ns.path, p)) {
				t.add(ns);
			}
		}
		return t;
	}

	public synchronized void destroy(Namespace ns) throws ServiceException {
		if (ns.path.equals("/")) {
			throw new ServiceException("The root namespace cannot be destroyed");
		}
		_all.remove(ns.path);
	}

	/**
	 * Gives the namespace (and those below it) a new path; an existing path is refused.
	 */
	public synchronized void move(Namespace ns, String to) throws ServiceException {
		String p = normalise(to);
		if (ns.path.equals("/") || within(p, ns.path)) {
			throw ServiceException.args("Cannot move '" + ns.path + "' to '" + p + "'");
		}
		if (_all.containsKey(p)) {
			throw new ServiceException("The namespace '" + p + "' already exists");
		}
		existing(parentOf(p));
		String from = ns.path;
		List<Namespace> moved = tree(from);
		for (Namespace n : moved) {
			_all.remove(n.path);
			n.path = p + n.path.substring(from.length());
		}
		for (Namespace n : moved) {
			_all.put(n.path, n);
		}
	}
}
