/*
 * This class keeps scheduled events in memory, with ids counting from 1, and runs an event's
 * service only in schedule.event.dispatch.now: nothing here fires an event when its time comes, as
 * a server scheduler does. A failed dispatch keeps the event and counts the failure, but is always
 * described with will-retry false and max-nb-retries 0.
 */
package stub;

import java.util.Date;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stands in for the server's scheduled events: an event runs a service (types "service",
 * "asset.service" on an asset, "asset.namespace.service" on a namespace) at a time. It can be
 * created, described, destroyed or dispatched now: a dispatched event that succeeds is done and
 * gone, one that fails keeps its failure. Each change raises a "schedule.event" event.
 */
public class ScheduleArea implements Area {

	static class Event {
		long id;
		String type, name, object;
		Args service;
		Date at;
		String[] creator;
		int failures;
		Date lastFailure;
		String error;
	}

	public static class Events {
		final Map<Long, Event> events = new TreeMap<Long, Event>();
		long next = 1;

		/**
		 * The event of the arguments "id" and "at" (its time in milliseconds, as "id/@at" or
		 * "at"); an event that is gone or now at another time is not found.
		 */
		Event event(Args a) throws ServiceException {
			Event e = events.get(a.longValue("id"));
			String at = a.value("id/@at", a.value("at"));
			if (e == null || at != null && !at.equals(String.valueOf(e.at.getTime()))) {
				throw ServiceException.notFound("No scheduled event " + a.value("id") + " at " + at);
			}
			return e;
		}
	}

	private static void write(XmlOut r, Event e, StubSession s) {
		boolean own = e.creator[0].equals(s.domain()) && e.creator[1].equals(s.user());
		r.push("event", "id", String.valueOf(e.id), "type", e.type, "can-control", String.valueOf(own), "failed",
				String.valueOf(e.failures > 0)).add("name", e.name);
		Dates.add(r, "at", e.at);
		CalendarArea.user(r, "creator", e.creator);
		r.add("asset.namespace.service".equals(e.type) ? "current-path" : "object", e.object).add(e.service);
		if (e.failures > 0) {
			r.push("failure").add("count", e.failures).add("last-time", Dates.format(e.lastFailure)).add("will-retry", false)
					.add("max-nb-retries", 0).add("error", e.error).pop();
		}
		r.pop();
	}

	private static void raise(Call call, Event e, String action) {
		call.state(EventArea.Events.class).raise("schedule.event", String.valueOf(e.id),
				new XmlOut().add("object", e.id).add("action", action).toString());
	}

	@Override
	public void declare(Services services) {
		services.add("schedule.event.create", new Service() {
			@Override
			public void execute(Call call) throws Exception {
				Events es = call.state(Events.class);
				Args a = call.args();
				Event e = new Event();
				e.type = a.value("type", "service");
				if (!e.type.matches("service|asset\\.service|asset\\.namespace\\.service")) {
					throw ServiceException.args("Unknown scheduled event type: " + e.type);
				}
				e.object = "service".equals(e.type) ? null : a.required("object");
				e.name = a.value("name");
				e.at = Dates.parse(a, "at");
				e.service = a.element("service");
				if (e.at == null || e.service == null || e.service.value("@name") == null) {
					throw ServiceException.args("A scheduled event needs a time (at) and a service (service/@name)");
				}
				e.creator = new String[] { call.session().domain(), call.session().user(), call.session().person() };
				e.id = es.next++;
				es.events.put(e.id, e);
				write(call.result(), e, call.session());
				raise(call, e, "create");
			}
		}).describe("Schedules a service to run at a time.").arg("type", "string", 0, 1, "service, asset.service or asset.namespace.service.")
				.arg("object", "string", 0, 1, "The asset or namespace, for the asset types.").arg("name", "string", 0, 1, "The name.")
				.arg("at", "date", 1, 1, "When.").arg("service", "document", 1, 1, "The service (@name) with its arguments.");

		services.add("schedule.event.describe", new Service() {
			@Override
			public void execute(Call call) throws Exception {
				write(call.result(), call.state(Events.class).event(call.args()), call.session());
			}
		}).describe("Describes a scheduled event.").arg("id", "long", 1, 1, "The event.")
				.arg("at", "long", 0, 1, "The time it is scheduled for, in milliseconds.");

		services.add("schedule.event.destroy", new Service() {
			@Override
			public void execute(Call call) throws Exception {
				Event e = call.state(Events.class).event(call.args());
				call.state(Events.class).events.remove(e.id);
				raise(call, e, "destroy");
			}
		}).describe("Destroys a scheduled event.").arg("id", "long", 1, 1, "The event, with @at its time in milliseconds.");

		services.add("schedule.event.dispatch.now", new Service() {
			@Override
			public void execute(Call call) throws Exception {
				Event e = call.state(Events.class).event(call.args());
				try {
					BackgroundArea.run(call.stub(), call.http(), call.session(), call.app(), e.service);
				} catch (Exception x) {
					e.failures++;
					e.lastFailure = new Date();
					e.error = x.getMessage();
					raise(call, e, "fail");
					return;
				}
				call.state(Events.class).events.remove(e.id);
				raise(call, e, "destroy");
			}
		}).describe("Runs a scheduled event's service now.").arg("id", "long", 1, 1, "The event, with @at its time in milliseconds.");
	}
}
