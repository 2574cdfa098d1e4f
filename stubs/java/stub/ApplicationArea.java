package stub;

import java.util.Map;

/**
 * Stands in for the server's application properties (application.property.list: the settings
 * application.APP.NAME = value, where "${base}" stands for the URL of the folder that the stand-in
 * is served in, as the request reached it; so the world maps' map server, stub.MapServer, is found
 * on this machine).
 */
public class ApplicationArea implements Area {

	@Override
	public void declare(Services services) {
		services.add("application.property.list", new Service() {
			@Override
			public void execute(Call call) throws Exception {
				String app = call.args().required("app");
				String base = null;
				if (call.http() != null) {
					String url = call.http().getRequestURL().toString();
					base = url.substring(0, url.lastIndexOf('/') + 1);
				}
				for (Map.Entry<String, String> p : call.stub().settings().withPrefix("application." + app + ".").entrySet()) {
					String v = p.getValue();
					if (v.contains("${base}")) {
						if (base == null) {
							throw new ServiceException("The property '" + p.getKey() + "' needs the URL of the request");
						}
						v = v.replace("${base}", base);
					}
					call.result().add("property", new String[] { "app", app, "name", p.getKey() }, v);
				}
			}
		}).describe("Lists the properties of an application.").arg("app", "string", 1, 1, "The application.");
	}
}
