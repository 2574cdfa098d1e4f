package arc.mf.client.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps listeners by event type and calls them, in registration order, when an event of that type
 * is triggered. Listeners may register or deregister while an event is being delivered; the
 * change applies from the next event.
 */
public class EventEmitter<T> {

	/**
	 * Event type to its listeners. A type is removed when its last listener goes, so a list in the
	 * map is never empty.
	 */
	private Map<Object, List<EventListener<T>>> _listeners;

	public EventEmitter() {
		_listeners = new HashMap<Object, List<EventListener<T>>>();
	}

	public void on(Object event, EventListener<T> l) {
		List<EventListener<T>> ls = _listeners.get(event);
		if (ls == null) {
			ls = new ArrayList<EventListener<T>>(2);
			_listeners.put(event, ls);
		}
		// Duplicates are kept, so a listener added twice is called twice per event.
		ls.add(l);
	}

	/**
	 * Registers the listener for each of the given event types.
	 */
	public void on(EventListener<T> l, Object... events) {
		for (Object event : events) {
			on(event, l);
		}
	}

	public void off(Object event, EventListener<T> l) {
		List<EventListener<T>> ls = _listeners.get(event);
		if (ls == null) {
			return;
		}
		// Removes one registration only, so a listener added twice stays registered once.
		ls.remove(l);
		if (ls.isEmpty()) {
			_listeners.remove(event);
		}
	}

	public void trigger(Object event, T target) {
		trigger(new Emitted<T>(event, target));
	}

	/**
	 * Delivers the event to the listeners of its type.
	 */
	public void trigger(Emitted<T> e) {
		List<EventListener<T>> ls = _listeners.get(e.type());
		if (ls == null) {
			return;
		}
		// Iterates a copy, so a listener that calls on or off during delivery does not disturb
		// this loop.
		for (EventListener<T> l : new ArrayList<EventListener<T>>(ls)) {
			l.onEvent(e);
		}
	}

	/**
	 * Re-triggers here every event of the given type that the other emitter triggers. Returns this
	 * emitter, so several sources can be chained.
	 */
	public EventEmitter<T> proxy(EventEmitter<T> source, Object event) {
		// This listener is never removed from the source, so the forwarding lasts as long as the
		// source.
		source.on(event, new EventListener<T>() {
			@Override
			public void onEvent(Emitted<T> e) {
				// The same Emitted object is passed on, so listeners here see the source's type
				// and target.
				trigger(e);
			}
		});
		return this;
	}
}
