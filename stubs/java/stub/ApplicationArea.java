package stub;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the server's application properties (application.property.list: the settings
 * application.APP.NAME = value, where "${base}" stands for the URL of the folder that the stand-in
 * is served in, as the request reached it; so the world maps' map server, stub.MapServer, is found
 * on this machine) and for service.execute, which runs the services it is given one after the
 * other and replies with each one's reply (reply@service/response). The area of background
 * services declares service.execute in full; this one is declared only where that one is not.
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
		if (services.exists("service.execute")) {
			return;
		}
		services.add("service.execute", new Service() {
			@Override
			public void execute(Call call) throws Exception {
				List<Args> ss = call.args().elements("service");
				if (ss.isEmpty()) {
					throw ServiceException.args("Missing argument 'service'");
				}
				if (call.args().booleanValue("background", false)) {
					throw ServiceException.args("The stand-in runs no services in the background");
				}
				for (Args s : ss) {
					Services.Entry e = call.stub().services().service(s.value("@name", ""));
					if (e == null) {
						throw new ServiceException("Unknown service '" + s.value("@name") + "'");
					}
					Call c = new Call(call.stub(), call.http(), call.session(), call.app(), e.name, s,
							new ArrayList<StubFile>(), 0, call.task());
					e.service.execute(c);
					call.result().push("reply", "service", e.name).push("response").raw(c.result().toString()).pop().pop();
				}
			}
		}).describe("Executes services, one after the other, and gives each one's reply.")
				.arg("service", "document", 1, -1, "A service (@name) with its arguments.");
	}
}
