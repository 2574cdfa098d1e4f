package stub;

import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Stands in for the server's asset models and their layouts (read from models.xml): list,
 * describe (a model, or an entity as "model:entity"), exists, the layout for a model, entity,
 * device and activity, and the services the "library" model's layouts name: the books on a shelf,
 * and putting books on a shelf with its precondition.
 */
public class ModelArea implements Area {

	public static final String FILE = "models.xml";

	static class Model {
		final Args e;
		final String name;
		final Map<String, String> templates = new LinkedHashMap<String, String>();

		Model(Args e) {
			this.e = e;
			this.name = e.value("@name");
			for (Args en : e.elements("entity")) {
				for (Args md : en.elements("metadata")) {
					templates.put(md.value("@type"), new XmlOut().add(md.element("definition")).toString());
				}
			}
		}
	}

	static class Models {
		final Map<String, Model> models = new LinkedHashMap<String, Model>();
		final Map<String, Set<String>> shelves = new LinkedHashMap<String, Set<String>>();

		Models() throws Exception {
			InputStream in = Settings.open(FILE);
			try {
				Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
				strip(root);
				for (Args m : new Args(root).elements("model")) {
					models.put(m.value("@name"), new Model(m));
				}
			} finally {
				in.close();
			}
		}

		Model model(String name) throws ServiceException {
			Model m = models.get(name);
			if (m == null) {
				throw ServiceException.notFound("The asset model '" + name + "' does not exist");
			}
			return m;
		}

		Set<String> shelf(String id) {
			Set<String> s = shelves.get(id);
			if (s == null) {
				shelves.put(id, s = new LinkedHashSet<String>());
			}
			return s;
		}
	}

	/**
	 * Drops the white space between elements.
	 */
	private static void strip(Node n) {
		for (Node c = n.getFirstChild(); c != null;) {
			Node next = c.getNextSibling();
			if (c.getNodeType() == Node.TEXT_NODE && c.getNodeValue().trim().isEmpty() || c.getNodeType() == Node.COMMENT_NODE) {
				n.removeChild(c);
			} else {
				strip(c);
			}
			c = next;
		}
	}

	private static boolean matches(List<String> listed, String v) {
		return v == null || listed.isEmpty() || listed.contains(v);
	}

	@Override
	public void declare(Services services) {
		services.add("asset.model.list", new Service() {
			@Override
			public void execute(Call call) throws Exception {
				String tag = call.args().value("tag");
				for (Model m : call.state(Models.class).models.values()) {
					if (tag == null || m.e.values("tag").contains(tag)) {
						call.result().add("model", new String[] { "description", m.e.value("description") }, m.name);
					}
				}
			}
		});
		services.add("asset.model.exists", new Service() {
			@Override
			public void execute(Call call) throws Exception {
				String name = call.args().required("name");
				call.result().add("exists", new String[] { "name", name }, call.state(Models.class).models.containsKey(name));
			}
		});
		services.add("asset.model.describe", new Service() {
			@Override
			public void execute(Call call) throws Exception {
				String name = call.args().required("name");
				int idx = name.indexOf(':');
				Model m = call.state(Models.class).model(idx == -1 ? name : name.substring(0, idx));
				if (idx != -1) {
					for (Args en : m.e.elements("entity")) {
						if (name.substring(idx + 1).equals(en.value("@type"))) {
							call.result().add(en);
							return;
						}
					}
					throw ServiceException.notFound("The asset model entity '" + name + "' does not exist");
				}
				call.result().push("model", "name", m.name);
				for (Args c : m.e.elements()) {
					if (!c.name().equals("layout")) {
						call.result().add(c);
					}
				}
				call.result().pop();
			}
		});
		services.add("adesktop.model.layout.get", new Service() {
			@Override
			public void execute(Call call) throws Exception {
				Args a = call.args();
				Model m = call.state(Models.class).model(a.required("model"));
				for (Args l : m.e.elements("layout")) {
					if (a.booleanValue("root", false) == "true".equals(l.value("@root"))
							&& a.booleanValue("for-create", false) == "true".equals(l.value("@for-create"))
							&& (a.value("entity") == null || a.value("entity").equals(l.value("@entity")))
							&& (a.value("name") == null || a.value("name").equals(l.value("entity-layout/name")))
							&& matches(l.values("device"), a.value("device"))
							&& matches(l.values("activity"), a.value("activity"))) {
						call.result().add(l);
						return;
					}
				}
			}
		});

		services.add("library.shelf.books", new Service() {
			@Override
			public void execute(Call call) throws Exception {
				for (String b : call.state(Models.class).shelf(call.args().required("shelf"))) {
					call.result().add("book", b);
				}
			}
		});
		services.add("library.shelf.can.add", new Service() {
			@Override
			public void execute(Call call) throws Exception {
				String book = call.args().required("book");
				String shelf = call.args().required("shelf");
				String why = book.equals(shelf) ? "A shelf cannot hold itself"
						: call.state(Models.class).shelf(shelf).contains(book) ? "The book is on the shelf already" : null;
				call.result().add("can", new String[] { "reason", why }, why == null);
			}
		});
		services.add("library.shelf.add", new Service() {
			@Override
			public void execute(Call call) throws Exception {
				Set<String> s = call.state(Models.class).shelf(call.args().required("shelf"));
				List<String> books = call.args().values("book");
				if (books.isEmpty() || books.contains(call.args().value("shelf"))) {
					throw ServiceException.args("Give the books to put on another shelf");
				}
				s.addAll(books);
			}
		});
	}
}
