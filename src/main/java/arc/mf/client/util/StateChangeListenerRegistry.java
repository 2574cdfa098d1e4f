package arc.mf.client.util;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of state change listeners that can all be told of a change at once.
 */
public class StateChangeListenerRegistry {

	private List<StateChangeListener> _listeners;

	public StateChangeListenerRegistry() {
		_listeners = new ArrayList<StateChangeListener>(2);
	}

	public void add(StateChangeListener l) {
		// Duplicates are kept, so a listener added twice is told twice.
		_listeners.add(l);
	}

	public void remove(StateChangeListener l) {
		// Removes one registration; nothing happens when the listener is absent.
		_listeners.remove(l);
	}

	/**
	 * Tells every listener, in registration order, that the state has changed. A listener removed
	 * during the notification is still told this time.
	 */
	public void changed() {
		// Iterates a copy, so listeners may add or remove listeners while being notified.
		for (StateChangeListener l : new ArrayList<StateChangeListener>(_listeners)) {
			l.notifyOfChangeInState();
		}
	}
}
