package stub;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the server's identity and its federation: server.identity describes this server
 * (uuid, name, organisation and contact from the settings); server.federation.reachable.describe
 * lists this server and the peers that the settings name (federation.peer.UUID =
 * name|organisation), each with its route (its uuid). Requests routed to a peer get a "route"
 * error, as the stand-in forwards nothing. server.broadcast raises a "server.broadcast" event
 * (priority, title, messages, when, by) for the subscribed sessions.
 */
public class ServerArea implements Area {

	/**
	 * The description of a server (the contact only for this one).
	 */
	private static XmlOut describe(XmlOut w, Call call, String uuid, String name, String organisation) {
		w.add("uuid", uuid).add("name", name).add("organization", organisation);
		if (uuid.equals(call.stub().uuid())) {
			String[] c = (call.stub().settings().value("server.contact", "") + "|||").split("\\|", -1);
			w.push("contact").add("name", empty(c[0])).add("title", empty(c[1])).add("email", empty(c[2]))
					.add("phone", empty(c[3])).pop();
		}
		return w;
	}

	private static XmlOut describe(Call call) {
		Stub stub = call.stub();
		return describe(call.result(), call, stub.uuid(), stub.settings().value("server.name", stub.uuid()),
				stub.settings().value("server.organization", null));
	}

	private static String empty(String v) {
		return v.trim().isEmpty() ? null : v.trim();
	}

	@Override
	public void declare(Services services) {
		services.add("server.identity", new Service() {
			@Override
			public void execute(Call call) throws Exception {
				Stub stub = call.stub();
				String uuid = call.args().value("uuid", stub.uuid());
				if (!uuid.equals(stub.uuid())) {
					throw ServiceException.notFound("This server is " + stub.uuid() + ", not " + uuid);
				}
				describe(call);
			}
		}).describe("Describes this server.").arg("uuid", "string", 0, 1, "The identity of this server.");
		services.add("server.federation.reachable.describe", new Service() {
			@Override
			public void execute(Call call) throws Exception {
				call.result().push("server", "proute", call.stub().uuid());
				describe(call).pop();
				for (Map.Entry<String, String> p : call.stub().settings().withPrefix("federation.peer.").entrySet()) {
					String[] v = (p.getValue() + "|").split("\\|", -1);
					describe(call.result().push("server", "proute", p.getKey()), call, p.getKey(), v[0], empty(v[1])).pop();
				}
			}
		}).describe("Describes the servers of the federation that this server reaches, itself first.");
		services.add("server.broadcast", new Service() {
			@Override
			public void execute(Call call) throws Exception {
				Args a = call.args();
				String p = a.value("priority", "informational").toLowerCase();
				if (!p.matches("informational|warning|critical")) {
					throw ServiceException.args("Unknown priority: " + p);
				}
				List<String> ms = a.values("message");
				if (ms.isEmpty()) {
					throw ServiceException.args("Missing argument 'message'");
				}
				XmlOut w = new XmlOut().add("priority", p).add("title", a.value("title"));
				for (String m : ms) {
					w.add("message", m);
				}
				w.add("when", Dates.format(new Date())).push("by").add("domain", call.session().domain())
						.add("user", call.session().user()).pop();
				call.state(EventArea.Events.class).raise("server.broadcast", null, w.toString());
			}
		}).describe("Broadcasts a message to the sessions that receive system events.")
				.arg("priority", "enumeration", 0, 1, "informational, warning or critical.")
				.arg("title", "string", 0, 1, "The title.").arg("message", "string", 1, -1, "A line of the message.");
	}
}
