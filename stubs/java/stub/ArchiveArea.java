package stub;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Stands in for the server's archive assets and transform templates: the files of an asset's zip
 * content are exploded into assets (asset.archive.asset.create), which a query finds as "content
 * store is archive N" and asset.archive.asset.destroy destroys; the explode and namespace transform
 * templates come from the settings (template.explode.ID and template.namespace.ID =
 * name|description|path,path...) and are described (*.transform.template.describe); and
 * asset.namespace.transform.tree gives the tree of the values at the given paths ("xpath", one per
 * level) of the assets that a query selects.
 */
public class ArchiveArea implements Area {

	/**
	 * The templates of a kind (explode, namespace) by id: name, description, paths.
	 */
	static Map<String, String[]> templates(Call call, String kind) {
		Map<String, String[]> ts = new LinkedHashMap<String, String[]>();
		for (Map.Entry<String, String> e : call.stub().settings().withPrefix("template." + kind + ".").entrySet()) {
			ts.put(e.getKey(), (e.getValue() + "||").split("\\|", -1));
		}
		return ts;
	}

	@Override
	public void declare(Services services) {
		// Creates an asset for each file of the zip whose path the expression (a regular
		// expression) matches, and that lies in a folder the template names (the folder is then
		// left out of the path). The assets go in the namespace given, else beside the archive in
		// a namespace named after it plus the suffix; folders of the zip become namespaces.
		services.add("asset.archive.asset.create", new Service() {
			@Override
			public void execute(Call call) throws Exception {
				Args a = call.args();
				Assets assets = call.state(Assets.class);
				Assets.Asset archive = assets.existing(a.required("id"));
				String root = a.value("namespace");
				if (root == null) {
					String base = archive.name == null ? "asset_" + archive.id : archive.name.replaceFirst("\\.[^.]*$", "");
					root = Namespaces.child(archive.namespace, base + a.value("suffix", ""));
				}
				Pattern expr;
				try {
					expr = Pattern.compile(a.value("expression", ".*"));
				} catch (PatternSyntaxException e) {
					throw ServiceException.args("Bad expression: " + e.getMessage());
				}
				String[] folders = null;
				if (a.value("template") != null) {
					for (String[] t : templates(call, "explode").values()) {
						folders = t[0].equals(a.value("template")) ? t[2].trim().split(",") : folders;
					}
					if (folders == null) {
						throw ServiceException.notFound("No explode transform template '" + a.value("template") + "'");
					}
				}
				boolean inherit = a.booleanValue("inherit-licences", false);
				for (Map.Entry<String, byte[]> f : files(archive).entrySet()) {
					String path = f.getKey();
					if (folders != null) {
						String in = null;
						for (String d : folders) {
							in = path.startsWith(d.trim() + "/") ? path.substring(d.trim().length() + 1) : in;
						}
						if (in == null) {
							continue;
						}
						path = in;
					}
					if (!expr.matcher(f.getKey()).matches()) {
						continue;
					}
					int idx = path.lastIndexOf('/');
					String ns = idx == -1 ? root : Namespaces.child(root, path.substring(0, idx));
					NamespaceArea.ensure(call, ns);
					String name = path.substring(idx + 1);
					Assets.Asset x = assets.create(ns, name, call.session().actor());
					x.content = new Assets.Content(new StubFile(name, mimeType(call, name), f.getValue()));
					x.type = x.content.file.mimeType;
					x.archive = archive.id;
					if (inherit) {
						x.licences.addAll(archive.licences);
					}
					x.version(1).state = x.snapshot();
					call.result().add("id", x.id);
					AssetArea.event(call, x, "create");
				}
			}
		}).describe("Creates assets from the files of an archive asset's (zip) content.");
		services.add("asset.archive.asset.destroy", new Service() {
			@Override
			public void execute(Call call) throws Exception {
				Assets assets = call.state(Assets.class);
				Assets.Asset archive = assets.existing(call.args().required("id"));
				for (Assets.Asset x : assets.query("content store is archive " + archive.id)) {
					assets.destroy(x);
					AssetArea.event(call, x, "destroy");
				}
			}
		}).describe("Destroys the assets created from an archive asset.");
		services.add("asset.explode.transform.template.describe", new Service() {
			@Override
			public void execute(Call call) throws Exception {
				describe(call, "explode");
			}
		}).describe("Describes the templates that name the folders of an archive to explode.");
		services.add("asset.namespace.transform.template.describe", new Service() {
			@Override
			public void execute(Call call) throws Exception {
				describe(call, "namespace");
			}
		}).describe("Describes the templates of paths by which assets are arranged in trees.");
		services.add("asset.namespace.transform.tree", new Service() {
			@Override
			public void execute(Call call) throws Exception {
				List<String> xpaths = call.args().values("xpath");
				if (xpaths.isEmpty()) {
					throw ServiceException.args("Missing argument 'xpath'");
				}
				call.result().push("root");
				tree(call.result(), call.state(Assets.class).query(call.args().required("where")), xpaths);
				call.result().pop();
			}
		}).describe("Arranges the assets that a query selects in a tree of their values at the paths.");
	}

	/**
	 * Describes the templates of the kind: all, or the one named by "template".
	 */
	private static void describe(Call call, String kind) throws ServiceException {
		String name = call.args().value("template");
		boolean found = false;
		for (Map.Entry<String, String[]> t : templates(call, kind).entrySet()) {
			String[] v = t.getValue();
			if (name == null || name.equals(v[0])) {
				found = true;
				XmlOut w = kind.equals("explode") ? call.result().push("template", "id", t.getKey()).raw(XmlOut.escape(v[0]))
						: call.result().push("template", "id", t.getKey(), "name", v[0]);
				w.add("description", v[1].trim().isEmpty() ? null : v[1]);
				for (String p : v[2].trim().isEmpty() ? new String[0] : v[2].trim().split(",")) {
					w.add("path", p.trim());
				}
				w.pop();
			}
		}
		if (name != null && !found) {
			throw ServiceException.notFound("No " + kind + " transform template '" + name + "'");
		}
	}

	/**
	 * A "node" for each value at the first path (in order), holding the tree of the assets with
	 * that value at the other paths.
	 */
	private static void tree(XmlOut w, List<Assets.Asset> assets, List<String> xpaths) {
		Map<String, List<Assets.Asset>> byValue = new TreeMap<String, List<Assets.Asset>>();
		String p = xpaths.get(0).trim();
		for (Assets.Asset a : assets) {
			for (String v : Where.fieldValues(a, p)) {
				byValue.computeIfAbsent(v, k -> new ArrayList<Assets.Asset>()).add(a);
			}
		}
		for (Map.Entry<String, List<Assets.Asset>> e : byValue.entrySet()) {
			w.push("node", "name", e.getKey());
			if (xpaths.size() > 1) {
				tree(w, e.getValue(), xpaths.subList(1, xpaths.size()));
			}
			w.pop();
		}
	}

	/**
	 * The files of the asset's content, read as a zip, by path.
	 */
	private static Map<String, byte[]> files(Assets.Asset a) throws ServiceException {
		Map<String, byte[]> fs = new LinkedHashMap<String, byte[]>();
		if (a.content != null) {
			try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(a.content.file.data))) {
				for (ZipEntry e; (e = in.getNextEntry()) != null;) {
					if (!e.isDirectory()) {
						fs.put(e.getName().replaceFirst("^/+", ""), StubServer.readAll(in));
					}
				}
			} catch (IOException e) {
				throw new ServiceException("The content of asset " + a.id + " is not a zip archive: " + e.getMessage());
			}
		}
		if (fs.isEmpty()) {
			throw new ServiceException("The asset " + a.id + " has no archive content with files");
		}
		return fs;
	}

	private static String mimeType(Call call, String name) {
		String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
		for (Map.Entry<String, List<String>> t : call.state(TypeArea.Types.class).mimeTypes.entrySet()) {
			if (name.contains(".") && t.getValue().subList(1, t.getValue().size()).contains(ext)) {
				return t.getKey();
			}
		}
		return "content/unknown";
	}
}
