package stub;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the server's asset namespaces (asset.namespace.*): list, exists, describe,
 * create (with missing parents), update, description, rename, move, destroy, count, ACLs and
 * metadata ACLs, templates and application settings. Changes raise "namespace" system events.
 */
public class NamespaceArea implements Area {

	private interface Change {
		void apply(Call call, Namespaces.Namespace ns) throws Exception;
	}

	@Override
	public void declare(Services services) {
		services.add("asset.namespace.list", new Service() {
			@Override
			public void execute(Call call) throws Exception {
				Namespaces nss = call.state(Namespaces.class);
				Namespaces.Namespace ns = nss.existing(call.args().value("namespace", "/"));
				boolean settings = call.args().booleanValue("app-settings", false);
				XmlOut w = call.result().push("namespace", "path", ns.path);
				for (Namespaces.Namespace c : nss.children(ns.path)) {
					w.push("namespace", "leaf", String.valueOf(nss.children(c.path).isEmpty()), "acl",
							String.valueOf(!c.acls.isEmpty()), "model", c.model).raw(XmlOut.escape(c.name()));
					for (String app : settings ? c.settings.keySet() : new ArrayList<String>()) {
						w.add("app-setting", app);
					}
					w.pop();
				}
				w.pop();
			}
		});
		services.add("asset.namespace.exists", new Service() {
			@Override
			public void execute(Call call) throws Exception {
				for (String p : call.args().values("namespace")) {
					call.result().add("exists", new String[] { "namespace", p },
							call.state(Namespaces.class).get(p) != null);
				}
			}
		});
		services.add("asset.namespace.describe", new Service() {
			@Override
			public void execute(Call call) throws Exception {
				Namespaces.Namespace ns = call.state(Namespaces.class).existing(call.args().value("namespace", "/"));
				describe(call, call.result(), ns, call.args().value("app-prefix"));
			}
		});
		services.add("asset.namespace.create", new Service() {
			@Override
			public void execute(Call call) throws Exception {
				Args a = call.args();
				List<Namespaces.Namespace> made = call.state(Namespaces.class).create(a.required("namespace"),
						a.booleanValue("namespace/@all", false), call.session().actor());
				Namespaces.Namespace ns = made.get(made.size() - 1);
				set(ns, a);
				for (Namespaces.Namespace m : made) {
					event(call, "create", m.parent(), m.path);
				}
				call.result().add("namespace", ns.path);
			}
		});
		modify(services, "asset.namespace.update", new Change() {
			public void apply(Call call, Namespaces.Namespace ns) {
				set(ns, call.args());
			}
		});
		modify(services, "asset.namespace.description.set", new Change() {
			public void apply(Call call, Namespaces.Namespace ns) {
				ns.description = call.args().value("description");
			}
		});
		modify(services, "asset.namespace.acl.set", new Change() {
			public void apply(Call call, Namespaces.Namespace ns) throws ServiceException {
				ns.acls = acls(call.args().elements("acl"));
			}
		});
		modify(services, "asset.namespace.meta.acl.set", new Change() {
			public void apply(Call call, Namespaces.Namespace ns) throws ServiceException {
				ns.metaAcls.clear();
				for (Args m : call.args().elements("meta-acl")) {
					XmlOut w = new XmlOut().push("meta-acl").add("type", m.required("type"));
					for (String acl : acls(m.elements("acl"))) {
						w.raw(acl);
					}
					ns.metaAcls.add(w.pop().toString());
				}
			}
		});
		modify(services, "asset.namespace.template.set", new Change() {
			public void apply(Call call, Namespaces.Namespace ns) throws ServiceException {
				List<Args> ts = call.args().elements("template/metadata");
				for (Args t : ts) {
					t.required("definition");
				}
				ns.templates = ts;
			}
		});
		modify(services, "asset.namespace.template.remove", new Change() {
			public void apply(Call call, Namespaces.Namespace ns) {
				ns.templates = new ArrayList<Args>();
			}
		});
		modify(services, "asset.namespace.application.settings.set", new Change() {
			public void apply(Call call, Namespaces.Namespace ns) throws ServiceException {
				Args s = call.args().element("settings");
				XmlOut w = new XmlOut();
				for (Args e : s == null ? new ArrayList<Args>() : s.elements()) {
					w.add(e);
				}
				ns.settings.put(call.args().required("app"), w.toString());
			}
		});
		services.add("asset.namespace.template.metadata.generate", new Service() {
			@Override
			public void execute(Call call) throws Exception {
				Namespaces.Namespace ns = call.state(Namespaces.class).existing(call.args().required("namespace"));
				XmlOut w = call.result().push("templates");
				templates(w, ns.templates);
				w.push("settings");
				for (Args t : ns.templates) {
					w.push("metadata", "type", t.value("definition")).add("scope", t.value("scope", "all"))
							.add("binding", t.value("binding", "default")).pop();
				}
				w.pop().pop();
			}
		});
		services.add("asset.namespace.destroy", new Service() {
			@Override
			public void execute(Call call) throws Exception {
				Namespaces nss = call.state(Namespaces.class);
				Namespaces.Namespace ns = nss.existing(call.args().required("namespace"));
				if (!nss.children(ns.path).isEmpty() || !call.state(Assets.class).inNamespace(ns.path, false).isEmpty()) {
					throw new ServiceException("The namespace '" + ns.path + "' is not empty");
				}
				nss.destroy(ns);
				event(call, "destroy", ns.parent(), ns.path);
			}
		});
		services.add("asset.namespace.rename", new Service() {
			@Override
			public void execute(Call call) throws Exception {
				Namespaces.Namespace ns = call.state(Namespaces.class).existing(call.args().required("namespace"));
				String name = call.args().required("name");
				if (name.contains("/")) {
					throw ServiceException.args("Bad namespace name: " + name);
				}
				String from = ns.path;
				move(call, ns, Namespaces.child(ns.parent() == null ? "/" : ns.parent(), name));
				event(call, "rename", from, ns.path);
			}
		});
		services.add("asset.namespace.move", new Service() {
			@Override
			public void execute(Call call) throws Exception {
				Namespaces nss = call.state(Namespaces.class);
				Namespaces.Namespace ns = nss.existing(call.args().required("namespace"));
				String from = ns.path;
				String parent = ns.parent();
				move(call, ns, Namespaces.child(nss.existing(call.args().required("to")).path, ns.name()));
				event(call, "destroy", parent, from);
				event(call, "create", ns.parent(), ns.path);
			}
		});
		services.add("asset.namespace.count", new Service() {
			@Override
			public void execute(Call call) throws Exception {
				Namespaces nss = call.state(Namespaces.class);
				long count = 0, acount = 0;
				for (String p : call.args().values("namespace")) {
					Namespaces.Namespace ns = nss.existing(p);
					count += nss.tree(ns.path).size() - 1;
					acount += call.state(Assets.class).inNamespace(ns.path, true).size();
				}
				call.result().add("count", count);
				if (call.args().booleanValue("acount", false)) {
					call.result().add("acount", acount);
				}
			}
		});
	}

	/**
	 * A service that changes the named namespace and raises its "modify" event.
	 */
	private static void modify(Services services, String name, final Change c) {
		services.add(name, new Service() {
			@Override
			public void execute(Call call) throws Exception {
				Namespaces.Namespace ns = call.state(Namespaces.class).existing(call.args().required("namespace"));
				c.apply(call, ns);
				ns.mtime = System.currentTimeMillis();
				ns.modifier = call.session().actor();
				event(call, "modify", ns.path, null);
			}
		});
	}

	private static void set(Namespaces.Namespace ns, Args a) {
		ns.description = a.value("description", ns.description);
		ns.store = a.value("store", ns.store);
		ns.storePolicy = a.value("store-policy", ns.storePolicy);
		ns.model = a.value("model", ns.model);
	}

	private static void move(Call call, Namespaces.Namespace ns, String to) throws ServiceException {
		String from = ns.path;
		call.state(Namespaces.class).move(ns, to);
		call.state(Assets.class).namespaceMoved(from, ns.path);
	}

	/**
	 * The "acl" elements as stored: each actor given an id.
	 */
	private static List<String> acls(List<Args> acls) throws ServiceException {
		List<String> r = new ArrayList<String>();
		for (Args acl : acls) {
			String actor = acl.required("actor");
			String type = acl.required("actor/@type");
			XmlOut w = new XmlOut().push("acl").add("actor",
					new String[] { "type", type, "id", String.valueOf((type + ":" + actor).hashCode() & 0x7fffffff) }, actor);
			Args access = acl.element("access");
			w.push("access");
			for (Args p : access == null ? new ArrayList<Args>() : access.elements()) {
				w.add(p);
			}
			r.add(w.pop().pop().toString());
		}
		return r;
	}

	private static void templates(XmlOut w, List<Args> ts) {
		for (Args t : ts) {
			w.push("metadata", "type", t.value("definition"), "requirement", t.value("definition/@requirement", "mandatory"))
					.empty("definition").pop();
		}
	}

	/**
	 * The metadata templates that apply to assets in the namespace: its own (scope all or self) and
	 * those of the namespaces above it (scope all or descendants).
	 */
	public static void assetTemplates(XmlOut w, Namespaces nss, String path) throws ServiceException {
		for (String p = path; p != null; p = nss.existing(p).parent()) {
			for (Args t : nss.existing(p).templates) {
				String scope = t.value("scope", "all");
				if (scope.equals("all") || scope.equals(p.equals(path) ? "self" : "descendants")) {
					templates(w, Collections.singletonList(t));
				}
			}
		}
	}

	private static void describe(Call call, XmlOut w, Namespaces.Namespace ns, String appPrefix)
			throws ServiceException {
		w.push("namespace", "visible", "true").add("path", ns.path).add("name", ns.name())
				.add("description", ns.description).add("ctime", Assets.date(ns.ctime))
				.add("mtime", Assets.date(ns.mtime));
		Assets.user(w, "creator", ns.creator);
		Assets.user(w, "modifier", ns.modifier);
		w.add("store", ns.store).add("store-policy", ns.storePolicy).add("model", ns.model);
		AuthorizationArea.access(w, call.stub(), call.session().actor(), "namespace", ns.path, ns.path, false, "access",
				"namespace:access", "administer", "namespace:administer", "create", "namespace:create", "destroy",
				"namespace:destroy", "modify", "namespace:modify", "rename", "namespace:rename", "create-assets",
				"asset:create", "access-assets", "asset:access", "modify-assets", "asset:modify", "destroy-assets",
				"asset:destroy", "access-asset-content", "asset-content:access", "modify-asset-content",
				"asset-content:modify");
		for (String acl : ns.acls) {
			w.raw(acl);
		}
		for (String acl : ns.metaAcls) {
			w.raw(acl);
		}
		for (Map.Entry<String, String> s : ns.settings.entrySet()) {
			if (appPrefix == null || s.getKey().startsWith(appPrefix)) {
				w.push("settings", "app", s.getKey()).raw(s.getValue()).pop();
			}
		}
		w.pop();
	}

	/**
	 * Makes the namespace at the path (and those above it) unless it exists, raising their create
	 * events.
	 */
	static void ensure(Call call, String ns) throws ServiceException {
		if (call.state(Namespaces.class).get(ns) == null) {
			for (Namespaces.Namespace m : call.state(Namespaces.class).create(ns, true, call.session().actor())) {
				event(call, "create", m.parent(), m.path);
			}
		}
	}

	/**
	 * Raises a "namespace" event on the namespace at the path (the parent for create and
	 * destroy, the old path for rename), naming the child (the namespace made, destroyed, or the
	 * new path).
	 */
	static void event(Call call, String action, String path, String child) throws ServiceException {
		Namespaces nss = call.state(Namespaces.class);
		Namespaces.Namespace ns = nss.get(action.equals("rename") ? child : path);
		boolean leaf = ns == null || nss.children(ns.path).isEmpty();
		XmlOut w = new XmlOut().add("object",
				new String[] { "leaf", String.valueOf(leaf), "acl", String.valueOf(ns != null && !ns.acls.isEmpty()) }, path)
				.add("action", action).add("child", child);
		if (ns != null && action.equals("modify")) {
			for (String app : ns.settings.keySet()) {
				w.add("app-setting", app);
			}
		}
		call.state(EventArea.Events.class).raise("namespace", path, w.toString());
	}
}
