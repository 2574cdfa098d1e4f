package stub;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the server's MIME types: create, describe and destroy a type with its description
 * and file extensions.
 */
public class TypeArea implements Area {

	/**
	 * The types, by name: description, then extensions.
	 */
	public static class Types {
		final Map<String, List<String>> types = new HashMap<String, List<String>>();

		List<String> get(String type) throws ServiceException {
			List<String> t = types.get(type);
			if (t == null) {
				throw ServiceException.notFound("No such type: " + type);
			}
			return t;
		}
	}

	@Override
	public void declare(Services services) {
		services.add("type.create", new Service() {
			@Override
			public void execute(Call call) throws Exception {
				Types ts = call.state(Types.class);
				String type = call.args().required("type");
				List<String> t = call.args().values("extension");
				t.add(0, call.args().value("description"));
				if (ts.types.containsKey(type)) {
					throw new ServiceException("The type " + type + " already exists");
				}
				ts.types.put(type, t);
			}
		}).describe("Creates a MIME type.").arg("type", "string", 1, 1, "The MIME type, e.g. image/png.")
				.arg("description", "string", 0, 1, "What the type is.")
				.arg("extension", "string", 0, -1, "A file extension of the type, the primary first.");

		services.add("type.describe", new Service() {
			@Override
			public void execute(Call call) throws Exception {
				String type = call.args().required("type");
				List<String> t = call.state(Types.class).get(type);
				XmlOut r = call.result().push("type").add("mime-type", type).add("description", t.get(0));
				for (String e : t.subList(1, t.size())) {
					r.add("extension", e);
				}
				r.pop();
			}
		}).describe("Describes a MIME type.").arg("type", "string", 1, 1, "The MIME type.");

		services.add("type.destroy", new Service() {
			@Override
			public void execute(Call call) throws Exception {
				Types ts = call.state(Types.class);
				String type = call.args().required("type");
				ts.get(type);
				ts.types.remove(type);
			}
		}).describe("Destroys a MIME type.").arg("type", "string", 1, 1, "The MIME type.");
	}
}
