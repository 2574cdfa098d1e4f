/*
 * Keeps one shared, static link between the calendar client and the server's system event channel.
 * On the first subscribe it registers decoders for seven calendar event types, builds one filter
 * per type, and adds a single subscriber to the channel. That subscriber sorts each incoming event
 * by its class and hands it to every registered CalendarEventHandler. The subscriber is removed
 * again once the last handler unsubscribes. Separately, supported() asks the server whether the
 * calendar list service exists and caches the answer.
 */
package arc.mf.model.calendar;

import arc.mf.client.Output;
import arc.mf.client.future.CompletedFuture;
import arc.mf.client.future.Future;
import arc.mf.client.util.ListUtil;
import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlStringWriter;
import arc.mf.event.Filter;
import arc.mf.event.Subscriber;
import arc.mf.event.SystemEvent;
import arc.mf.event.SystemEventChannel;
import arc.mf.event.SystemEventFactory;
import arc.mf.event.SystemEventRegistry;
import arc.mf.model.calendar.entry.event.CalendarCreate;
import arc.mf.model.calendar.entry.event.CalendarDestroy;
import arc.mf.model.calendar.entry.event.EntryAdd;
import arc.mf.model.calendar.entry.event.EntryModify;
import arc.mf.model.calendar.entry.event.EntryRemove;
import arc.mf.model.calendar.reservation.event.ReservationAdd;
import arc.mf.model.calendar.reservation.event.ReservationEventFilter;
import arc.mf.model.calendar.reservation.event.ReservationRemove;
import arc.mf.model.service.ServiceRef;
import arc.mf.model.service.ServiceTransform;

import java.util.ArrayList;
import java.util.List;

public class CalendarSystem {

	private static final ServiceRef SERVICE_EXISTS = new ServiceRef("service.exists");

	private static boolean _init = false;

	/**
	 * Null until a service.exists reply has been transformed, so a null here means "not yet known"
	 * rather than false.
	 */
	private static Boolean _supported = null;

	/**
	 * Null until the first subscribe; the process methods check for null so events arriving before
	 * then are dropped.
	 */
	private static List<CalendarEventHandler> _ehs = null;

	private static Subscriber _s = null;

	private static List<Filter> _efs = null;
	
	/**
	 * Runs at the start of every subscribe; both steps below check their own state first, so
	 * repeating them adds no second registration or filter list.
	 */
	private static void initialize() {
		if (_init) {
			return;
		}
		declareSystemEvents();
		declareFilters();
		
	}

	/**
	 * Each type is added only if the registry lacks it, so a factory already registered under the
	 * same name is kept. The factory turns the event's XML element into the matching event class
	 * that the subscriber dispatches on.
	 */
	private static void declareSystemEvents() {
		if (!SystemEventRegistry.contains("calendar.event.reservation.add")) {
			SystemEventRegistry.add("calendar.event.reservation.add", new SystemEventFactory() {

				@Override
				public SystemEvent instantiate(String type, XmlElement ee) throws Throwable {

					return new ReservationAdd(ee);

				}

			});
		}
		if (!SystemEventRegistry.contains("calendar.event.reservation.remove")) {
			SystemEventRegistry.add("calendar.event.reservation.remove", new SystemEventFactory() {

				@Override
				public SystemEvent instantiate(String type, XmlElement ee) throws Throwable {
					return new ReservationRemove(ee);
				}

			});
		}
		if (!SystemEventRegistry.contains("calendar.event.entry.add")) {
			SystemEventRegistry.add("calendar.event.entry.add", new SystemEventFactory() {

				@Override
				public SystemEvent instantiate(String type, XmlElement ee) throws Throwable {
					return new EntryAdd(ee);
				}

			});
		}
		if (!SystemEventRegistry.contains("calendar.event.entry.remove")) {
			SystemEventRegistry.add("calendar.event.entry.remove", new SystemEventFactory() {

				@Override
				public SystemEvent instantiate(String type, XmlElement ee) throws Throwable {
					return new EntryRemove(ee);
				}

			});
		}
		if (!SystemEventRegistry.contains("calendar.event.entry.modify")) {
			SystemEventRegistry.add("calendar.event.entry.modify", new SystemEventFactory() {

				@Override
				public SystemEvent instantiate(String type, XmlElement ee) throws Throwable {
					return new EntryModify(ee);
				}

			});
		}
		if (!SystemEventRegistry.contains("calendar.event.calendar.create")) {
			SystemEventRegistry.add("calendar.event.calendar.create", new SystemEventFactory() {

				@Override
				public SystemEvent instantiate(String type, XmlElement ee) throws Throwable {
					return new CalendarCreate(ee);
				}

			});
		}
		if (!SystemEventRegistry.contains("calendar.event.calendar.destroy")) {
			SystemEventRegistry.add("calendar.event.calendar.destroy", new SystemEventFactory() {

				@Override
				public SystemEvent instantiate(String type, XmlElement ee) throws Throwable {
					return new CalendarDestroy(ee);
				}

			});
		}
	}

	/**
	 * Builds one filter per event type declared above, using the same seven type names.
	 */
	private static void declareFilters() {
		if (_efs != null) {
			return;
		}
		_efs = new ArrayList<Filter>();
		_efs.add(new ReservationEventFilter("calendar.event.reservation.add"));
		_efs.add(new ReservationEventFilter("calendar.event.reservation.remove"));
		_efs.add(new ReservationEventFilter("calendar.event.entry.add"));
		_efs.add(new ReservationEventFilter("calendar.event.entry.remove"));
		_efs.add(new ReservationEventFilter("calendar.event.entry.modify"));
		_efs.add(new ReservationEventFilter("calendar.event.calendar.create"));
		_efs.add(new ReservationEventFilter("calendar.event.calendar.destroy"));
	}

	/**
	 * After the first reply the cached answer is returned as an already completed future. Calls
	 * made before that reply each send their own service.exists request, which names the calendar
	 * list service.
	 */
	public static Future<Boolean> supported() {
		if (_supported != null) {
			return new CompletedFuture<Boolean>(_supported);
		}
		XmlStringWriter w = new XmlStringWriter();
		w.add("service", CalendarQuery.CALENDAR_LIST.name());
		return SERVICE_EXISTS.call(w.document(), new ServiceTransform<Boolean>() {

			@Override
			public Boolean transform(XmlElement se, List<Output> outputs) throws Throwable {
				_supported = se.booleanValue("exists");
				return _supported;
			}

		});
	}

	/**
	 * The subscriber is created and added to the channel only when this handler makes the list
	 * size one and no subscriber exists. For example, the first subscribe adds it and a second
	 * subscribe only extends the list.
	 */
	public static void subscribe(CalendarEventHandler eh) {
		initialize();
		_ehs = ListUtil.addTo(_ehs, eh);
		if (_ehs.size() == 1 && _s == null) {
			SystemEventChannel.add(createEventSubscriber());
		}
	}

	/**
	 * Once the removal leaves the list empty, the channel subscription is dropped and _s is
	 * cleared, so a later subscribe creates and adds a fresh subscriber.
	 */
	public static void unsubscribe(CalendarEventHandler eh) {

		if (ListUtil.removeFrom(_ehs, eh)) {
			if (_ehs.isEmpty() && _s != null) {
				SystemEventChannel.remove(_s);
				_s = null;
			}
		}
	}
	
	public static void refresh() {
		SystemEventChannel.checkNow();
	}

	/**
	 * Returns the existing subscriber if there is one, so a single instance serves all handlers.
	 */
	private static Subscriber createEventSubscriber() {
		if (_s != null) {
			return _s;
		}
		_s = new Subscriber() {

			@Override
			public List<Filter> systemEventFilters() {
				return _efs;
			}

			@Override
			public void process(SystemEvent se) {
				if (se instanceof ReservationAdd) {
					CalendarSystem.process((ReservationAdd) se);
				} else if (se instanceof ReservationRemove) {
					CalendarSystem.process((ReservationRemove) se);
				} else if (se instanceof EntryAdd) {
					CalendarSystem.process((EntryAdd) se);
				} else if (se instanceof EntryRemove) {
					CalendarSystem.process((EntryRemove) se);
				} else if (se instanceof EntryModify) {
					CalendarSystem.process((EntryModify) se);
				} else if (se instanceof CalendarCreate) {
					CalendarSystem.process((CalendarCreate) se);
				} else if (se instanceof CalendarDestroy) {
					CalendarSystem.process((CalendarDestroy) se);
				}
			}

		};

		return _s;
	}

	/**
	 * Each process overload passes its payload to the CalendarEventHandler callback that matches
	 * its kind. Add and create events go to added, entry changes to modified, and so on, in list
	 * order.
	 */
	private static void process(ReservationAdd ra) {
		if (_ehs == null) {
			return;
		}
		for (CalendarEventHandler eh : _ehs) {
			eh.added(ra.event());
		}
	}

	private static void process(ReservationRemove rr) {
		if (_ehs == null) {
			return;
		}
		for (CalendarEventHandler eh : _ehs) {
			eh.removed(rr.event());
		}
	}

	private static void process(EntryAdd r) {
		if (_ehs == null) {
			return;
		}
		for (CalendarEventHandler eh : _ehs) {
			eh.added(r.entry());
		}
	}

	private static void process(EntryRemove r) {
		if (_ehs == null) {
			return;
		}
		for (CalendarEventHandler eh : _ehs) {
			eh.removed(r.entry());
		}
	}

	private static void process(EntryModify r) {
		if (_ehs == null) {
			return;
		}
		for (CalendarEventHandler eh : _ehs) {
			eh.modified(r.entry());
		}
	}

	private static void process(CalendarCreate r) {
		if (_ehs == null) {
			return;
		}
		for (CalendarEventHandler eh : _ehs) {
			eh.added(r.calendar());
		}
	}

	private static void process(CalendarDestroy r) {
		if (_ehs == null) {
			return;
		}
		for (CalendarEventHandler eh : _ehs) {
			eh.destroyed(r.calendar());
		}
	}

}
