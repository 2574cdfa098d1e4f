/*
 * Holds a reference to an asset namespace, identified by its path. The namespace is described
 * lazily through the "asset.namespace.describe" service. The reference can also be persisted,
 * transferred, turned into asset queries and used to send namespace messages: existence,
 * statistics, move, templates and ACLs. Constructors that take a string path normalize it with
 * addLeadingSlash. Equality, idToString, toString, save and the query strings all depend only on
 * that path. The route, leaf, ACL, model and visibility values are hints that travel with the
 * reference and are often Fuzzy.UNKNOWN. Messages that change the namespace wrap the caller's
 * handler in an ObjectUpdateResponse.
 */
package arc.mf.model.asset.namespace;

import arc.mf.access.Actor;
import arc.mf.access.MetadataDocument;
import arc.mf.client.HasServerRoute;
import arc.mf.client.ServerRoute;
import arc.mf.client.transferable.TransferableObject;
import arc.mf.client.transferable.TransferableObjectFactory;
import arc.mf.client.transferable.TransferableObjectRegistry;
import arc.mf.client.transferable.TransferableState;
import arc.mf.client.util.Fuzzy;
import arc.mf.client.util.StringUtil;
import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlStringWriter;
import arc.mf.client.xml.XmlWriter;
import arc.mf.model.asset.QueryableSetOfAssets;
import arc.mf.model.asset.model.AssetModelRef;
import arc.mf.model.asset.namespace.messages.GetContentStatistics;
import arc.mf.model.asset.namespace.messages.NamespaceExists;
import arc.mf.model.asset.namespace.messages.NamespaceMove;
import arc.mf.model.asset.namespace.messages.RemoveNamespaceTemplates;
import arc.mf.model.asset.namespace.messages.SetNamespaceACL;
import arc.mf.model.asset.namespace.messages.SetNamespaceMetadataACL;
import arc.mf.model.asset.namespace.messages.SetNamespaceTemplates;
import arc.mf.model.asset.namespace.template.NamespaceTemplate;
import arc.mf.object.ObjectMessage;
import arc.mf.object.ObjectMessageResponse;
import arc.mf.object.ObjectRef;
import arc.mf.object.ObjectUpdateResponse;
import arc.mf.object.persistent.PersistentErrorLog;
import arc.mf.object.persistent.PersistentObjectFactory;
import arc.mf.object.persistent.PersistentObjectRegistry;

import java.util.List;

public class NamespaceRef extends ObjectRef<Namespace> implements HasServerRoute, QueryableSetOfAssets, TransferableObject {

	public static final String PERSISTENT_TYPE = "asset.namespace";

	public static final String TRANSFER_TYPE = "arc:namespace";

	public static final String OBJECT_TYPE = "Collection";

	/**
	 * Shared reference to the root path "/", for which isRoot is true and parent returns null.
	 */
	public static final NamespaceRef ROOT = new NamespaceRef("/");

	private ServerRoute _route;

	private String _path;

	private String _name;

	private AssetModelRef _model;

	/**
	 * Stays Fuzzy.UNKNOWN unless a constructor is given a value. The XML constructor always sets
	 * it to YES or NO.
	 */
	private Fuzzy _leaf;

	private Fuzzy _acl;

	private boolean _restrictedVisibility;

	private boolean _hasEvents;
	
	/**
	 * Built on the first call to transferableState and reused afterwards. The path it records
	 * never changes because nothing reassigns _path.
	 */
	private TransferableState _ts;

	public NamespaceRef(String path) {
		this(path, Fuzzy.UNKNOWN, Fuzzy.UNKNOWN);
	}

	/**
	 * Creates a namespace ref on the given server route.
	 */
	public NamespaceRef(ServerRoute route, String path) {
		this(route, path, Fuzzy.UNKNOWN, Fuzzy.UNKNOWN, null, false, false);
	}

	public NamespaceRef(String path, AssetModelRef model) {
		this(path, Fuzzy.UNKNOWN, Fuzzy.UNKNOWN, model);
	}

	public NamespaceRef(String path, Fuzzy leaf, Fuzzy acl) {
		this(path, leaf, acl, null);
	}

	public NamespaceRef(String path, Fuzzy leaf, Fuzzy acl, AssetModelRef model) {
		this((ServerRoute) null, path, leaf, acl, model, false, false);
	}

	/**
	 * The name comes from the path as passed in, not the normalized path. For example, "/a/b"
	 * gives "b" and "/" gives null.
	 */
	public NamespaceRef(ServerRoute route, String path, Fuzzy leaf, Fuzzy acl, AssetModelRef model,
	        boolean restrictedVisibility, boolean hasEvents) {
		super();
		_route = route;
		_path = addLeadingSlash(path);
		_name = nameFor(path);
		_leaf = leaf;
		_acl = acl;
		_model = model;
		_restrictedVisibility = restrictedVisibility;
		_hasEvents = hasEvents;
	}

	public NamespaceRef(String path, String name) {
		this(path, name, (AssetModelRef) null);
	}

	public NamespaceRef(String path, String name, AssetModelRef model) {
		this(null, path, name, model);
	}

	/**
	 * The caller supplies the name, so it is not derived from the path. Restricted visibility and
	 * events keep their default of false.
	 */
	public NamespaceRef(ServerRoute route, String path, String name, AssetModelRef model) {
		_route = route;
		_path = addLeadingSlash(path);
		_name = name;
		_leaf = Fuzzy.UNKNOWN;
		_acl = Fuzzy.UNKNOWN;
		_model = model;
	}

	/**
	 * Takes the path exactly as the namespace reports it, with no slash normalization. Leaf stays
	 * UNKNOWN and the route stays null, but the ACL flag becomes definite.
	 */
	public NamespaceRef(Namespace ns) {
		super(ns);
		_path = ns.path();
		_name = ns.name();
		_leaf = Fuzzy.UNKNOWN;
		_acl = ns.hasACL() ? Fuzzy.YES : Fuzzy.NO;
		_model = ns.model();
	}

	/**
	 * A missing leaf or acl attribute yields NO rather than UNKNOWN. The route and model are set
	 * only when their attributes are present, and hasEvents stays false.
	 */
	public NamespaceRef(XmlElement xe) throws Throwable {
		String pr = xe.value("namespace/@proute");
		if (pr != null) {
			_route = new ServerRoute(pr);
		}
		String path = xe.value("namespace");
		_path = addLeadingSlash(path);
		_name = nameFor(_path);
		if (xe.booleanValue("namespace/@leaf", false)) {
			_leaf = Fuzzy.YES;
		} else {
			_leaf = Fuzzy.NO;
		}
		if (xe.booleanValue("namespace/@acl", false)) {
			_acl = Fuzzy.YES;
		} else {
			_acl = Fuzzy.NO;
		}
		String model = xe.value("namespace/@model");
		if (model != null) {
			_model = new AssetModelRef(model);
		}
		_restrictedVisibility = xe.booleanValue("namespace/@restricted-visibility", false);
	}

	@Override
	public String persistentObjectType() {
		return PERSISTENT_TYPE;
	}

	@Override
	public ServerRoute serverRoute() {
		return _route;
	}

	public boolean isRoot() {
		if (path().equals("/")) {
			return true;
		}
		return false;
	}

	/**
	 * Only the path is compared, so references with different routes or flags but the same path
	 * are equal.
	 */
	@Override
	public boolean equals(Object o) {
		if (o instanceof NamespaceRef) {
			NamespaceRef ons = (NamespaceRef) o;
			return path().equals(ons.path());
		}
		return false;
	}

	public String path() {
		return _path;
	}

	public String name() {
		return _name;
	}

	/**
	 * This overload is chosen at compile time when the argument's static type is NamespaceRef. A
	 * null argument throws NullPointerException because o.path() is dereferenced.
	 */
	public boolean equals(NamespaceRef o) {
		return path().equals(o.path());
	}

	public String pathFor(String name) {

		return path() + "/" + name;
	}

	/**
	 * Cuts the path at its last '/'. For example, "/a/b" gives "/a". For "/a" the cut leaves "",
	 * which the constructor turns back into "/". The new reference keeps no route or model.
	 */
	public NamespaceRef parent() {
		if (isRoot()) {
			return null;
		}
		int idx = _path.lastIndexOf("/");
		String pp = _path.substring(0, idx);
		return new NamespaceRef(pp);
	}

	public Fuzzy leaf() {
		return _leaf;
	}

	public Fuzzy acl() {
		return _acl;
	}

	public AssetModelRef model() {
		return _model;
	}

	public boolean hasModel() {
		return _model != null;
	}

	public boolean hasScheduledEvents() {
		return _hasEvents;
	}

	/**
	 * Examples: "a/b" becomes "/a/b", "v:a" becomes "v:/a", and "v:/a" is returned unchanged. A
	 * null path throws NullPointerException.
	 */
	private static String addLeadingSlash(String path) {

		if (path.startsWith("/")) {
			return path;
		}
		int idx = path.indexOf(':');
		if (idx == -1) {
			return "/" + path;
		}
		String vns = path.substring(0, idx);
		path = path.substring(idx + 1);
		if (path.startsWith("/")) {
			return vns + ":" + path;
		}
		return vns + ":/" + path;
	}

	/**
	 * With no '/' the whole string is the name. A trailing '/' gives null.
	 */
	private static String nameFor(String path) {
		int idx = path.lastIndexOf("/");
		if (idx == -1) {
			return path;
		}
		String name = path.substring(idx + 1);
		if (name.length() == 0) {
			return null;
		}
		return name;
	}

	@Override
	protected Namespace instantiate(XmlElement xe) throws Throwable {
		return new Namespace(xe.element("namespace"));
	}

	/**
	 * The app-prefix argument is sent only when Namespace reports an application settings prefix.
	 */
	@Override
	protected void resolveServiceArgs(XmlStringWriter w) {
		if (_path != null) {
			w.add("namespace", _path);
		}
		String ap = Namespace.applicationSettingsPrefix();
		if (ap != null) {
			w.add("app-prefix", ap);
		}
	}

	@Override
	protected String resolveServiceName() {
		return "asset.namespace.describe";
	}

	@Override
	public String idToString() {
		return path();
	}

	@Override
	public String referentTypeName() {
		return OBJECT_TYPE;
	}

	public boolean hasRestrictedVisibility() {
		return _restrictedVisibility;
	}

	/**
	 * Single quotes in the path are escaped before it is embedded. For "/a" the deep query is
	 * namespace>='/a' and the shallow one is namespace='/a'.
	 */
	@Override
	public String setOfAssetsQuery(boolean deep) {
		if (deep) {
			return "namespace>='" + StringUtil.escapeSingleQuotes(path()) + "'";
		} else {
			return "namespace='" + StringUtil.escapeSingleQuotes(path()) + "'";
		}
	}

	/**
	 * Only the path is written. When the XML constructor reads it back, leaf and acl become NO and
	 * the route and model are lost.
	 */
	@Override
	public void save(XmlWriter w) {
		w.add("namespace", _path);
	}

	/**
	 * Builds a temporary reference only to send the existence check.
	 */
	public static ObjectMessage<Boolean> exists(String ns, ObjectMessageResponse<Boolean> rh) {
		return new NamespaceRef(ns).exists(rh);
	}

	public ObjectMessage<Boolean> exists(ObjectMessageResponse<Boolean> rh) {
		return new NamespaceExists(this).send(rh);
	}

	public void contentStatistics(ObjectMessageResponse<NamespaceContentStatistics> rh) {
		new GetContentStatistics(this).send(rh);
	}

	/**
	 * An empty list sends no message, so the handler is never called.
	 */
	public static void contentStatistics(List<NamespaceRef> nsRefs, ObjectMessageResponse<NamespaceContentStatistics> rh) {
		if (nsRefs.size() >= 1) {
			new GetContentStatistics(nsRefs).send(rh);
		}
	}

	@Override
	public String toString() {
		return _path;
	}

	public void moveTo(NamespaceRef to) {
		moveTo(to, null);
	}

	/**
	 * The handler may be null, as the one-argument overload passes.
	 */
	public void moveTo(NamespaceRef to, ObjectMessageResponse<Boolean> rh) {
		new NamespaceMove(this, to).send(new ObjectUpdateResponse(rh));
	}

	/**
	 * A null or empty list sends a removal message instead of a set message.
	 */
	public void setTemplates(List<NamespaceTemplate> templates, ObjectMessageResponse<Boolean> rh) {
		if (templates == null || templates.size() == 0) {
			new RemoveNamespaceTemplates(this).send(new ObjectUpdateResponse(rh));
		} else {
			new SetNamespaceTemplates(this, templates).send(new ObjectUpdateResponse(rh));
		}
	}

	public void setTemplates(List<NamespaceTemplate> templates) {
		setTemplates(templates, null);
	}

	public void setACLs(List<Actor> actors, ObjectMessageResponse<Boolean> rh) {
		new SetNamespaceACL(this, actors).send(new ObjectUpdateResponse(rh));
	}

	/**
	 * A strict test, so a path is not a descendant of itself. For example, "/a/bc" is not under
	 * "/a/b" because the character at index 4 is 'c', not '/'.
	 */
	public boolean isDescendantOf(NamespaceRef ns) {
		String path = path();
		String opath = ns.path();
		if (path.length() <= opath.length()) {
			return false;
		}
		// A parent path ending in '/' (such as the root) already supplies the separator.
		if (path.startsWith(opath) && (opath.endsWith("/") || path.charAt(opath.length()) == '/')) {
			return true;
		}
		return false;
	}

	public void setMetadataACLs(List<MetadataDocument> documents, ObjectMessageResponse<Boolean> rh) {
		new SetNamespaceMetadataACL(this, documents).send(new ObjectUpdateResponse(rh));
	}

	/**
	 * Registers the XML-constructor factory under PERSISTENT_TYPE. This must run before saved
	 * references of this type can be restored.
	 */
	public static void declarePersistent() {
		PersistentObjectRegistry.declare(PERSISTENT_TYPE, new PersistentObjectFactory() {

			@Override
            public NamespaceRef create(XmlElement xe, Object ctx, PersistentErrorLog log) throws Throwable {
				return new NamespaceRef(xe);
            }
		});
	}
	
	/**
	 * The factory reads slot 0, the path that transferableState stores.
	 */
	public static void declareTransferable() {
		TransferableObjectRegistry.declare(TRANSFER_TYPE, new TransferableObjectFactory() {
			
			public TransferableObject create(TransferableState s) {
				return new NamespaceRef(s.stringValue(0));
			}
		});
	}

	public String transferableObjectType() {
		return TRANSFER_TYPE;
	}

	@Override
	public TransferableState transferableState() {
		if(_ts==null){
			_ts = new TransferableState(transferableObjectType());
			_ts.set(0, _path);
		}
		return _ts;
	}

}
