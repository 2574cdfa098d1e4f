/*
 * Polls the server for system events on behalf of registered subscribers and hands each decoded
 * event to them. subscribe registers with the server and, once it answers, starts a five-second
 * timer that calls checkNow; unsubscribe stops that timer. checkNow merges every subscriber's
 * filters into one system.events.next request. It then decodes the returned event elements through
 * SystemEventRegistry, stamps them with one batch number, and offers each event to every
 * subscriber. All state is static and shared, and the _checking flag allows only one request
 * outstanding at a time.
 */
package arc.mf.event;

import arc.mf.client.Output;
import arc.mf.client.log.EventLog;
import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlStringWriter;
import arc.mf.session.ServiceErrorHandler;
import arc.mf.session.ServiceResponseHandler;
import arc.mf.session.Session;

import com.google.gwt.user.client.Timer;

import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

public class SystemEventChannel {

	private static boolean _subscribed = false;
	/**
	 * Set while a system.events.next request is outstanding; cleared in its response handler, or
	 * at once when no filter exists.
	 */
	private static boolean _checking = false;
	private static Timer _t = null;
	/**
	 * Batch counter: every event decoded from one response gets the current value, then it
	 * increments.
	 */
	private static long _id = 1;

	private static List<Subscriber> _subscribers = new LinkedList<Subscriber>();

	public static void subscribe() {
		if (_subscribed) {
			return;
		}
		Session.execute("system.events.subscribe", new ServiceResponseHandler() {

			@Override
			public void processResponse(XmlElement xe, List<Output> outputs) throws Throwable {
				_t = new Timer() {
					public void run() {
						try {
							checkNow();
						} catch (Throwable t) {
							;
						}
					}
				};
				// Polls every 5000 ms; exceptions from checkNow are swallowed so the timer keeps
				// running.
				_t.scheduleRepeating(5000);
				_subscribed = true;
			}
		});
	}

	public static void unsubscribe(boolean sessionIsActive) {
		if (!_subscribed) {
			return;
		}
		// With a live session the server is told first and local state is cleared on its reply;
		// otherwise state is cleared immediately.
		if (sessionIsActive) {
			Session.execute(null, "system.events.unsubscribe", null, null, 0, new ServiceResponseHandler() {

				@Override
				public void processResponse(XmlElement xe, List<Output> outputs) throws Throwable {
					_t.cancel();
					_t = null;
					_subscribed = false;
					_checking = false;
				}

			}, true);
		} else {
			_t.cancel();
			_t = null;
			_subscribed = false;
			_checking = false;
		}
	}

	/**
	 * Null is ignored and returned as null; duplicates are not checked, so a subscriber added
	 * twice receives each event twice.
	 */
	public static Subscriber add(Subscriber s) {
		if (s == null) {
			return null;
		}
		_subscribers.add(s);
		return s;
	}

	public static void remove(Subscriber s) {
		if (s == null) {
			return;
		}
		_subscribers.remove(s);
	}

	public static void checkNow() {

		if (_subscribers.isEmpty()) {
			return;
		}
		// Ticks that arrive while a request is outstanding are skipped rather than queued.
		if (_checking) {
			return;
		}
		_checking = true;

		EventLog.report("Event Channel", EventLog.Status.INFORMATION, "Checking system events for " + _subscribers.size() + " subscriber(s)");

		boolean haveSelection = false;

		XmlStringWriter w = new XmlStringWriter();
		for (int i = 0; i < _subscribers.size(); i++) {
			Subscriber s = _subscribers.get(i);
			List<Filter> filters = s.systemEventFilters();
			// Subscribers with null or empty filter lists add nothing; if none contribute, no
			// request is sent.
			if (filters != null && !filters.isEmpty()) {
				haveSelection = true;
				for (int j = 0; j < filters.size(); j++) {
					Filter f = filters.get(j);
					w.push("select");
					w.add("type", f.type());
					// Without an object the select covers every event of that type; a true descend
					// flag adds a descend="true" attribute to the object.
					if (f.object() != null) {
						if (f.descend()) {
							w.add("object", new String[] { "descend", "true" }, f.object());
						} else {
							w.add("object", f.object());
						}
					}
					w.pop();
				}
			}
		}

		if (haveSelection) {
			Session.execute(null, "system.events.next", w.document(), null, 0, new ServiceResponseHandler() {

				@Override
				public void processResponse(XmlElement xe, List<Output> outputs) throws Throwable {
					_checking = false;
					if (xe != null) {
						List<XmlElement> ees = xe.elements("event");
						if (ees != null) {
							// One id per response: if _id is 3, every event in this batch gets 3
							// and the next batch gets 4.
							long sid = _id++;
							List<SystemEvent> ses = new Vector<SystemEvent>(ees.size());
							for (int i = 0; i < ees.size(); i++) {
								XmlElement ee = ees.get(i);
								SystemEvent se = SystemEventRegistry.instantiate(ee);
								// Events whose type has no registered factory come back null and
								// are dropped.
								if (se != null) {
									se.setId(sid);
									ses.add(se);
								}
							}
							processSystemEvents(ses);
						}
					}
				}

			}, true, new ServiceErrorHandler() {

				public boolean handle(String context, String service, String args, int nbOutputs, Throwable se) {
					if (Session.created()) {
						return false;
					} else {
						return true;
					}
				}

			});
		} else {
			_checking = false;
		}
	}

	private static void processSystemEvents(List<SystemEvent> events) {
		for (int i = 0; i < events.size(); i++) {
			SystemEvent se = events.get(i);
			deliverEventToSubscribers(se);
		}
	}

	private static void deliverEventToSubscribers(SystemEvent se) {
		for (int i = 0; i < _subscribers.size(); i++) {
			Subscriber s = _subscribers.get(i);
			List<Filter> filters = s.systemEventFilters();
			if (filters != null) {
				for (int j = 0; j < filters.size(); j++) {
					Filter f = filters.get(j);
					// The first matching filter triggers delivery and break ends the filter loop,
					// so a subscriber gets each event at most once even if several of its filters
					// match.
					if(se.matches(f)){
						// deliver this event and move on.
						s.process(se);
						break;
					}
				}
			}
		}
	}

}
