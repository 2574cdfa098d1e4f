package stub;

/**
 * Stands in for the server's description of its services: system.service.describe gives a
 * service's description and argument definition, as registered in the dispatch table (see
 * Services.Entry.describe and arg); service.exists tells whether it has a service.
 */
public class ServiceArea implements Area {

	@Override
	public void declare(Services services) {
		services.add("system.service.describe", new Service() {
			@Override
			public void execute(Call call) throws Exception {
				String name = call.args().required("service");
				Services.Entry e = call.stub().services().service(name);
				if (e == null) {
					throw ServiceException.notFound("No such service: " + name);
				}
				XmlOut r = call.result().push("service", "name", name).add("description", e.description);
				if (e.args != null) {
					r.push("definition");
					for (String[] a : e.args) {
						r.push("element", "name", a[0], "type", a[1], "min-occurs", a[2], "max-occurs", a[3]);
						r.add("description", a[4]).pop();
					}
					r.pop();
				}
				r.pop();
			}
		}).describe("Describes a service and its arguments.").arg("service", "string", 1, 1, "The name of the service.");

		services.add("service.exists", new Service() {
			@Override
			public void execute(Call call) throws Exception {
				call.result().add("exists", call.stub().services().exists(call.args().required("service")));
			}
		}).describe("Whether the server has a service.").arg("service", "string", 1, 1, "The name of the service.");
	}
}
