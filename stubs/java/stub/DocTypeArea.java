package stub;

import java.util.Map;
import java.util.TreeMap;

import org.w3c.dom.Element;

/**
 * Stands in for the server's metadata namespaces and document types: create, describe, list,
 * update, rename, destroy and usage, with the metadata-namespace and metadata-document events. A
 * type named without a colon is in the global namespace ":". A type is in use when an asset model
 * (ModelArea) takes it as a template, or an asset holds a document of it.
 */
public class DocTypeArea implements Area {

	static final String GLOBAL = ":";

	static class DocType {
		long id;
		String ns, name, label, description, instructions, sourceOfTruth, usedFor = "asset";
		String definition = "<definition/>";
		int version = 1;

		String path() {
			return GLOBAL.equals(ns) ? name : ns + ":" + name;
		}
	}

	static class DocTypes {
		final Map<String, String> namespaces = new TreeMap<String, String>();
		final Map<String, DocType> types = new TreeMap<String, DocType>();
		long nextId = 1;

		/**
		 * Holds the templates of the asset models as document types.
		 */
		DocTypes(Stub stub) {
			namespaces.put(GLOBAL, "The global namespace");
			for (ModelArea.Model m : stub.state(ModelArea.Models.class).models.values()) {
				for (Map.Entry<String, String> e : m.templates.entrySet()) {
					DocType t = new DocType();
					t.ns = namespaceOf(e.getKey());
					t.name = nameOf(e.getKey());
					t.id = nextId++;
					t.definition = e.getValue();
					namespaces.put(t.ns, null);
					types.put(t.path(), t);
				}
			}
		}

		DocType type(String path) throws ServiceException {
			DocType t = types.get(path);
			if (t == null) {
				throw ServiceException.notFound("The document type '" + path + "' does not exist");
			}
			return t;
		}

		String existingNamespace(String ns) throws ServiceException {
			if (!namespaces.containsKey(ns)) {
				throw ServiceException.notFound("The document namespace '" + ns + "' does not exist");
			}
			return ns;
		}
	}

	static String namespaceOf(String path) {
		int idx = path.indexOf(':');
		return idx <= 0 ? GLOBAL : path.substring(0, idx);
	}

	static String nameOf(String path) {
		return path.substring(path.indexOf(':') + 1);
	}

	static void event(Call call, String type, String object, String action, String context, String parameter) {
		XmlOut b = new XmlOut().add("object", object).add("action", action).add("action-context", context)
				.add("parameter", parameter);
		call.state(EventArea.Events.class).raise(type, object, b.toString());
	}

	static void documentEvent(Call call, DocType t, String action) {
		event(call, "metadata-namespace", t.ns, action, "document", t.name);
		event(call, "metadata-document", t.path(), action, "document", null);
	}

	static int usage(Call call, String path) {
		int n = 0;
		for (ModelArea.Model m : call.state(ModelArea.Models.class).models.values()) {
			n += m.templates.containsKey(path) ? 1 : 0;
		}
		for (Assets.Asset a : call.state(Assets.class).inNamespace("/", true)) {
			for (Element d : a.meta) {
				if (d.getNodeName().equals(path)) {
					n++;
					break;
				}
			}
		}
		return n;
	}

	/**
	 * Sets the fields the arguments give (create and update).
	 */
	static void set(DocType t, Args a) {
		t.label = a.value("label", t.label);
		t.description = a.value("description", t.description);
		t.instructions = a.value("instructions", t.instructions);
		t.sourceOfTruth = a.value("source-of-truth", t.sourceOfTruth);
		t.usedFor = a.value("for", t.usedFor);
		if (a.element("definition") != null) {
			t.definition = new XmlOut().add(a.element("definition")).toString();
		}
	}

	@Override
	public void declare(Services services) {
		services.add("asset.doc.namespace.list", new Service() {
			@Override
			public void execute(Call call) throws Exception {
				for (String ns : call.state(DocTypes.class).namespaces.keySet()) {
					call.result().add("namespace", ns);
				}
			}
		});
		services.add("asset.doc.namespace.describe", new Service() {
			@Override
			public void execute(Call call) throws Exception {
				DocTypes s = call.state(DocTypes.class);
				String ns = s.existingNamespace(call.args().required("namespace"));
				call.result().push("namespace", "name", ns).add("description", s.namespaces.get(ns)).pop();
			}
		});
		services.add("asset.doc.namespace.exists", new Service() {
			@Override
			public void execute(Call call) throws Exception {
				String ns = call.args().required("namespace");
				call.result().add("exists", new String[] { "namespace", ns }, call.state(DocTypes.class).namespaces.containsKey(ns));
			}
		});
		services.add("asset.doc.namespace.create", new Service() {
			@Override
			public void execute(Call call) throws Exception {
				DocTypes s = call.state(DocTypes.class);
				String ns = call.args().required("namespace");
				if (s.namespaces.containsKey(ns) || ns.indexOf(':') != -1) {
					throw ServiceException.args("The document namespace '" + ns + "' already exists or is not a valid name");
				}
				s.namespaces.put(ns, call.args().value("description"));
				event(call, "metadata-namespace", ".", "create", "namespace", ns);
			}
		});
		services.add("asset.doc.namespace.update", new Service() {
			@Override
			public void execute(Call call) throws Exception {
				DocTypes s = call.state(DocTypes.class);
				String ns = s.existingNamespace(call.args().required("namespace"));
				s.namespaces.put(ns, call.args().value("description", s.namespaces.get(ns)));
				event(call, "metadata-namespace", ns, "update", "namespace", null);
			}
		});
		services.add("asset.doc.namespace.destroy", new Service() {
			@Override
			public void execute(Call call) throws Exception {
				DocTypes s = call.state(DocTypes.class);
				String ns = s.existingNamespace(call.args().required("namespace"));
				for (DocType t : s.types.values()) {
					if (t.ns.equals(ns)) {
						throw new ServiceException("The document namespace '" + ns + "' holds document types");
					}
				}
				if (GLOBAL.equals(ns)) {
					throw new ServiceException("The global document namespace cannot be destroyed");
				}
				s.namespaces.remove(ns);
				event(call, "metadata-namespace", ".", "destroy", "namespace", ns);
			}
		});
		services.add("asset.doc.namespace.usage", new Service() {
			@Override
			public void execute(Call call) throws Exception {
				DocTypes s = call.state(DocTypes.class);
				String ns = s.existingNamespace(call.args().required("namespace"));
				int n = 0;
				for (DocType t : s.types.values()) {
					n += t.ns.equals(ns) && usage(call, t.path()) > 0 ? 1 : 0;
				}
				call.result().add("count", n);
			}
		});

		services.add("asset.doc.type.list", new Service() {
			@Override
			public void execute(Call call) throws Exception {
				DocTypes s = call.state(DocTypes.class);
				String ns = s.existingNamespace(call.args().value("namespace", GLOBAL));
				String f = call.args().value("for", "any");
				for (DocType t : s.types.values()) {
					if (t.ns.equals(ns) && ("any".equals(f) || f.equals(t.usedFor))) {
						call.result().add("type", t.path());
					}
				}
			}
		});
		services.add("asset.doc.type.describe", new Service() {
			@Override
			public void execute(Call call) throws Exception {
				DocTypes s = call.state(DocTypes.class);
				String path = call.args().required("type");
				if (!s.types.containsKey(path) && !call.args().booleanValue("type/@must-exist", true)) {
					return;
				}
				DocType t = s.type(path);
				XmlOut r = call.result();
				r.push("type", "id", String.valueOf(t.id), "name", t.path(), "version", String.valueOf(t.version), "for", t.usedFor);
				r.add("label", t.label).add("description", t.description).add("instructions", t.instructions);
				r.add("source-of-truth", t.sourceOfTruth);
				AuthorizationArea.access(r, call.stub(), call.session().actor(), "document", t.path(), null, false,
						"administer", "document:administer", "publish", "document:publish");
				r.add("generated-by", "user").raw(t.definition).pop();
			}
		});
		services.add("asset.doc.type.exists", new Service() {
			@Override
			public void execute(Call call) throws Exception {
				String path = call.args().required("type");
				call.result().add("exists", new String[] { "type", path }, call.state(DocTypes.class).types.containsKey(path));
			}
		});
		services.add("asset.doc.type.create", new Service() {
			@Override
			public void execute(Call call) throws Exception {
				DocTypes s = call.state(DocTypes.class);
				String path = call.args().required("type");
				if (s.types.containsKey(path)) {
					throw ServiceException.args("The document type '" + path + "' already exists");
				}
				DocType t = new DocType();
				t.ns = s.existingNamespace(namespaceOf(path));
				t.name = nameOf(path);
				t.id = s.nextId++;
				set(t, call.args());
				s.types.put(t.path(), t);
				call.result().empty("type", "id", String.valueOf(t.id));
				documentEvent(call, t, "create");
			}
		});
		services.add("asset.doc.type.update", new Service() {
			@Override
			public void execute(Call call) throws Exception {
				DocType t = call.state(DocTypes.class).type(call.args().required("type"));
				set(t, call.args());
				t.version++;
				event(call, "metadata-document", t.path(), "update", "document", null);
			}
		});
		services.add("asset.doc.type.rename", new Service() {
			@Override
			public void execute(Call call) throws Exception {
				DocTypes s = call.state(DocTypes.class);
				DocType t = s.type(call.args().required("old-type"));
				String to = call.args().required("new-type");
				if (s.types.containsKey(to)) {
					throw ServiceException.args("The document type '" + to + "' already exists");
				}
				String ns = s.existingNamespace(namespaceOf(to));
				documentEvent(call, t, "destroy");
				s.types.remove(t.path());
				t.ns = ns;
				t.name = nameOf(to);
				s.types.put(t.path(), t);
				event(call, "metadata-namespace", t.ns, "create", "document", t.name);
			}
		});
		services.add("asset.doc.type.destroy", new Service() {
			@Override
			public void execute(Call call) throws Exception {
				DocTypes s = call.state(DocTypes.class);
				DocType t = s.types.remove(s.type(call.args().required("type")).path());
				documentEvent(call, t, "destroy");
			}
		});
		services.add("asset.doc.type.usage", new Service() {
			@Override
			public void execute(Call call) throws Exception {
				call.result().add("count", usage(call, call.state(DocTypes.class).type(call.args().required("type")).path()));
			}
		});
	}
}
