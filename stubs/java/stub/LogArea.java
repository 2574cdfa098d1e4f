package stub;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the server's logs: server.log writes a line to a named log (made on first use),
 * server.log.display pages through a log's lines, optionally only those containing a text, with
 * their total.
 */
public class LogArea implements Area {

	public static class Logs {
		final Map<String, List<String>> logs = new HashMap<String, List<String>>();
	}

	@Override
	public void declare(Services services) {
		services.add("server.log", new Service() {
			@Override
			public void execute(Call call) throws Exception {
				call.state(Logs.class).logs.computeIfAbsent(call.args().required("name"), k -> new ArrayList<String>())
						.add(Dates.format(new Date()) + " [" + call.session().actor() + "] " + call.args().required("message"));
			}
		}).describe("Writes a line to a log.").arg("name", "string", 1, 1, "The log.").arg("message", "string", 1, 1, "The text.");

		services.add("server.log.display", new Service() {
			@Override
			public void execute(Call call) throws Exception {
				String name = call.args().required("name");
				List<String> lines = call.state(Logs.class).logs.get(name);
				if (lines == null) {
					throw ServiceException.notFound("No such log: " + name);
				}
				String containing = call.args().value("containing");
				long idx = Math.max(call.args().longValue("idx", 1), 1);
				int size = call.args().intValue("size", 100);
				long n = 0;
				for (int i = 0; i < lines.size(); i++) {
					if (containing == null || lines.get(i).contains(containing)) {
						if (++n >= idx && n < idx + size) {
							call.result().add("line", new String[] { "id", String.valueOf(i + 1) }, lines.get(i));
						}
					}
				}
				if (call.args().booleanValue("count", false)) {
					call.result().add("total", n);
				}
			}
		}).describe("Displays lines of a log, paged.").arg("name", "string", 1, 1, "The log.")
				.arg("idx", "long", 0, 1, "The first matching line, from 1.").arg("size", "integer", 0, 1, "How many lines.")
				.arg("count", "boolean", 0, 1, "Give the total of matching lines.")
				.arg("containing", "string", 0, 1, "Only lines containing this text.");
	}
}
