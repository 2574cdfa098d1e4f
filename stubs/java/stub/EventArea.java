package stub;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the server's system events: a session subscribes, then polls for the events raised
 * since, selected by type and object. Other areas raise events through Events.raise.
 */
public class EventArea implements Area {

	/**
	 * The queue of raised events of each subscribed session.
	 */
	public static class Events {
		private final Map<String, List<Event>> _queues = new HashMap<String, List<Event>>();

		/**
		 * Raises an event of the type on the object; body is the XML inside the event element.
		 */
		public synchronized void raise(String type, String object, String body) {
			for (List<Event> q : _queues.values()) {
				q.add(new Event(type, object, body));
			}
		}

		synchronized void subscribe(String session) {
			if (!_queues.containsKey(session)) {
				_queues.put(session, new ArrayList<Event>());
			}
		}

		synchronized void unsubscribe(String session) {
			_queues.remove(session);
		}

		/**
		 * Takes the queued events of the session: those raised since its last poll that one of the
		 * selections matches; the others are dropped, as no subscription selected them.
		 */
		synchronized List<Event> next(String session, List<Args> selects) {
			List<Event> q = _queues.get(session);
			List<Event> r = new ArrayList<Event>();
			if (q == null) {
				return r;
			}
			for (Event e : q) {
				for (Args s : selects) {
					if (e.matches(s)) {
						r.add(e);
						break;
					}
				}
			}
			q.clear();
			return r;
		}
	}

	static class Event {
		final String type;
		final String object;
		final String body;

		Event(String type, String object, String body) {
			this.type = type;
			this.object = object;
			this.body = body;
		}

		boolean matches(Args select) {
			if (!type.equals(select.value("type"))) {
				return false;
			}
			String o = select.value("object");
			if (o == null) {
				return true;
			}
			if ("true".equals(select.value("object/@descend"))) {
				return object != null && (object.equals(o) || object.startsWith(o.endsWith("/") ? o : o + "/"));
			}
			return o.equals(object);
		}
	}

	@Override
	public void declare(Services services) {
		services.add("system.events.subscribe", new Service() {
			@Override
			public void execute(Call call) throws Exception {
				call.state(Events.class).subscribe(call.session().id());
			}
		});
		services.add("system.events.unsubscribe", new Service() {
			@Override
			public void execute(Call call) throws Exception {
				call.state(Events.class).unsubscribe(call.session().id());
			}
		});
		services.add("system.events.next", new Service() {
			@Override
			public void execute(Call call) throws Exception {
				for (Event e : call.state(Events.class).next(call.session().id(), call.args().elements("select"))) {
					call.result().push("event", "type", e.type).raw(e.body == null ? "" : e.body).pop();
				}
			}
		});
	}
}
