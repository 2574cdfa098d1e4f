package stub;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the server's type lookups: MIME types (create, describe, destroy), asset relationship types
 * (with their inverses), asset label types and the character encodings of this Java runtime.
 */
public class TypeArea implements Area {

	static class Types {
		/**
		 * MIME type: description, then extensions.
		 */
		final Map<String, List<String>> mimeTypes = new LinkedHashMap<String, List<String>>();
		/**
		 * Relationship type: its inverse.
		 */
		final Map<String, String> relationships = new LinkedHashMap<String, String>();
		/**
		 * Label type: description, locked, maximum count.
		 */
		final Map<String, String[]> labels = new LinkedHashMap<String, String[]>();

		Types() {
			mimeTypes.put("text/plain", Arrays.asList("Plain text", "txt", "text"));
			mimeTypes.put("text/html", Arrays.asList("HTML document", "html", "htm"));
			mimeTypes.put("application/xml", Arrays.asList("XML document", "xml"));
			mimeTypes.put("application/pdf", Arrays.asList("PDF document", "pdf"));
			mimeTypes.put("image/png", Arrays.asList("PNG image", "png"));
			mimeTypes.put("image/jpeg", Arrays.asList("JPEG image", "jpg", "jpeg", "jpe"));
			mimeTypes.put("content/unknown", Arrays.asList("Unknown content"));
			relationships.put("related", "related");
			relationships.put("attachment", "attached-to");
			relationships.put("attached-to", "attachment");
			relationships.put("derivation", "derived-from");
			relationships.put("derived-from", "derivation");
			labels.put("LATEST", new String[] { "The latest version", "true", "1" });
			labels.put("PUBLISHED", new String[] { "A published version", "false", "1" });
			labels.put("REVIEWED", new String[] { "A reviewed version", "false", "10" });
		}
	}

	static <T> T existing(Map<String, T> m, String name, String what) throws ServiceException {
		T v = m.get(name);
		if (v == null) {
			throw ServiceException.notFound("The " + what + " '" + name + "' does not exist");
		}
		return v;
	}

	@Override
	public void declare(Services services) {
		services.add("type.describe", new Service() {
			@Override
			public void execute(Call call) throws Exception {
				String type = call.args().required("type");
				List<String> t = existing(call.state(Types.class).mimeTypes, type, "MIME type");
				call.result().push("type").add("mime-type", type).add("description", t.get(0));
				for (String ext : t.subList(1, t.size())) {
					call.result().add("extension", ext);
				}
				call.result().pop();
			}
		}).describe("Describes a MIME type.").arg("type", "string", 1, 1, "The MIME type.");
		services.add("type.create", new Service() {
			@Override
			public void execute(Call call) throws Exception {
				Map<String, List<String>> ts = call.state(Types.class).mimeTypes;
				String type = call.args().required("type");
				List<String> t = call.args().values("extension");
				t.add(0, call.args().value("description"));
				if (ts.containsKey(type)) {
					throw new ServiceException("The type " + type + " already exists");
				}
				ts.put(type, t);
			}
		}).describe("Creates a MIME type.").arg("type", "string", 1, 1, "The MIME type, e.g. image/png.")
				.arg("description", "string", 0, 1, "What the type is.")
				.arg("extension", "string", 0, -1, "A file extension of the type, the primary first.");
		services.add("type.destroy", new Service() {
			@Override
			public void execute(Call call) throws Exception {
				Map<String, List<String>> ts = call.state(Types.class).mimeTypes;
				existing(ts, call.args().required("type"), "MIME type");
				ts.remove(call.args().value("type"));
			}
		}).describe("Destroys a MIME type.").arg("type", "string", 1, 1, "The MIME type.");
		services.add("asset.relationship.type.list", new Service() {
			@Override
			public void execute(Call call) throws Exception {
				for (Map.Entry<String, String> e : call.state(Types.class).relationships.entrySet()) {
					call.result().add("type", new String[] { "inverse", e.getValue() }, e.getKey());
				}
			}
		});
		services.add("asset.relationship.type.exists", new Service() {
			@Override
			public void execute(Call call) throws Exception {
				String type = call.args().required("type");
				call.result().add("exists", new String[] { "type", type }, call.state(Types.class).relationships.containsKey(type));
			}
		});
		services.add("asset.label.type.describe", new Service() {
			@Override
			public void execute(Call call) throws Exception {
				Map<String, String[]> labels = call.state(Types.class).labels;
				String name = call.args().value("label");
				for (String l : name == null ? labels.keySet() : Arrays.asList(name)) {
					String[] d = existing(labels, l, "label type");
					call.result().push("label").raw(XmlOut.escape(l)).add("description", d[0]).add("locked", d[1])
							.add("maxcount", d[2]).pop();
				}
			}
		});
		services.add("asset.label.type.exists", new Service() {
			@Override
			public void execute(Call call) throws Exception {
				String name = call.args().required("label");
				call.result().add("exists", new String[] { "label", name }, call.state(Types.class).labels.containsKey(name));
			}
		});
		services.add("system.character.encoding.list", new Service() {
			@Override
			public void execute(Call call) throws Exception {
				for (String cs : Charset.availableCharsets().keySet()) {
					call.result().add("charset", cs);
				}
			}
		}).unlocked();
	}
}
