package arc.mf.model.service.events;

import arc.mf.event.Filter;
import arc.mf.event.SystemEvent;
import arc.mf.model.service.BackgroundServiceRef;

/**
 * System event for one background service; its object key is the service id as a string.
 */
public class BackgroundServiceEvent extends SystemEvent {

	public static final String SYSTEM_EVENT_NAME = "background.service";

	public static enum Action {
		ADDED, CHANGED, DESTROYED
	};

	private BackgroundServiceRef _br;
	private Action _action;

	public BackgroundServiceEvent(BackgroundServiceRef br, Action action) {
		super(SYSTEM_EVENT_NAME, String.valueOf(br.id()));
		_br = br;
		_action = action;
	}

	public BackgroundServiceRef service() {
		return _br;
	}

	public Action action() {
		return _action;
	}

	@Override
	public boolean matches(Filter f) {
		// A filter matches on equal event type and, when it names one, equal service id string; the
		// action is never compared.
		return super.matches(f);
	}

	@Override
	public String toString() {
		return _action + ": " + _br.id();
	}
}
