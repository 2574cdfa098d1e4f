package stub;

import javax.servlet.http.HttpServletRequest;

import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Stands in for the server's execution of services on behalf of others (service.execute): at once,
 * with each service's reply, or in the background, where a background service starts after
 * background.start.delay seconds unless suspended, can be described, suspended and resumed, and
 * raises "background.service" events as it is added and changes.
 */
public class BackgroundArea implements Area {

	static class Task {
		long id;
		List<Args> services;
		StubSession session;
		String app, state = "pending", error;
		final Date created = new Date();
		Date ended;
	}

	/**
	 * The background services, and the thread that runs them.
	 */
	public static class Tasks {
		final Map<Long, Task> tasks = new TreeMap<Long, Task>();
		long next = 1;
		private final Stub _stub;
		private final ScheduledExecutorService _runner = Executors.newSingleThreadScheduledExecutor(r -> {
			Thread t = new Thread(r, "stub-background");
			t.setDaemon(true);
			return t;
		});

		Tasks(Stub stub) {
			_stub = stub;
		}

		Task task(long id, StubSession s) throws ServiceException {
			Task t = tasks.get(id);
			if (t == null || !t.session.actor().equals(s.actor())) {
				throw ServiceException.notFound("No such background service: " + id);
			}
			return t;
		}

		/**
		 * Runs the task after the delay, under the services' lock, unless it is no longer pending.
		 */
		void start(final Task t, long delaySecs) {
			_runner.schedule(() -> {
				synchronized (_stub.lock()) {
					if (!"pending".equals(t.state)) {
						return;
					}
					t.state = "executing";
					try {
						for (Args s : t.services) {
							run(_stub, null, t.session, t.app, s);
						}
						t.state = "completed";
					} catch (Exception x) {
						t.state = "failed";
						t.error = x.getMessage();
					}
					t.ended = new Date();
					changed(t, "changed");
				}
			}, delaySecs, TimeUnit.SECONDS);
		}

		void changed(Task t, String action) {
			_stub.state(EventArea.Events.class).raise("background.service", String.valueOf(t.id),
					new XmlOut().add("object", t.id).add("action", action).toString());
		}
	}

	/**
	 * Runs the service that the element names (@name), with its children as arguments, in the
	 * session; returns its reply.
	 */
	static XmlOut run(Stub stub, HttpServletRequest http, StubSession s, String app, Args service) throws Exception {
		return stub.call(http, s, app, service.value("@name"), service, Collections.<StubFile> emptyList(), 0).result();
	}

	@Override
	public void declare(Services services) {
		services.add("service.execute", new Service() {
			@Override
			public void execute(Call call) throws Exception {
				List<Args> ss = call.args().elements("service");
				if (ss.isEmpty()) {
					throw ServiceException.args("Missing argument 'service'");
				}
				if (!call.args().booleanValue("background", false)) {
					for (Args s : ss) {
						String r = run(call.stub(), call.http(), call.session(), call.app(), s).toString();
						call.result().push("reply", "service", s.value("@name")).push("response").raw(r).pop().pop();
					}
					return;
				}
				Tasks ts = call.state(Tasks.class);
				Task t = new Task();
				t.id = ts.next++;
				t.services = ss;
				t.session = call.session();
				t.app = call.app();
				ts.tasks.put(t.id, t);
				ts.changed(t, "added");
				ts.start(t, call.stub().settings().longValue("background.start.delay", 2));
				call.result().add("id", t.id);
			}
		}).describe("Executes services, at once or in the background.")
				.arg("service", "document", 1, -1, "A service (@name) with its arguments.")
				.arg("background", "boolean", 0, 1, "Execute as a background service, whose id is returned.");

		services.add("service.background.describe", new Service() {
			@Override
			public void execute(Call call) throws Exception {
				Tasks ts = call.state(Tasks.class);
				for (Task t : call.args().value("id") == null ? ts.tasks.values()
						: Collections.singletonList(ts.task(call.args().longValue("id"), call.session()))) {
					if (t.session.actor().equals(call.session().actor())) {
						XmlOut r = call.result().push("task", "id", String.valueOf(t.id));
						for (Args s : t.services) {
							r.add("service", s.value("@name"));
						}
						r.add("state", t.state).add("created", Dates.format(t.created)).add("ended", Dates.format(t.ended))
								.add("error", t.error).pop();
					}
				}
			}
		}).describe("Describes a background service of the caller, or all of them.").arg("id", "long", 0, 1, "The background service.");

		services.add("service.background.suspend", new Service() {
			@Override
			public void execute(Call call) throws Exception {
				Tasks ts = call.state(Tasks.class);
				Task t = ts.task(call.args().longValue("id"), call.session());
				if (!"pending".equals(t.state)) {
					throw new ServiceException("The background service " + t.id + " is " + t.state + " and cannot be suspended");
				}
				t.state = "suspended";
				ts.changed(t, "changed");
			}
		}).describe("Suspends a background service that has not started.").arg("id", "long", 1, 1, "The background service.");

		services.add("service.background.resume", new Service() {
			@Override
			public void execute(Call call) throws Exception {
				Tasks ts = call.state(Tasks.class);
				Task t = ts.task(call.args().longValue("id"), call.session());
				if (!"suspended".equals(t.state)) {
					throw new ServiceException("The background service " + t.id + " is " + t.state + ", not suspended");
				}
				t.state = "pending";
				ts.start(t, 0);
			}
		}).describe("Resumes a suspended background service.").arg("id", "long", 1, 1, "The background service.");
	}
}
