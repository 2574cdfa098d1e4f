/*
 * Reports a create, modify, members or destroy change to a named domain, with the domain name also
 * passed to SystemEvent as the event's object.
 */
package arc.mf.model.authentication.events;

import arc.mf.event.Filter;
import arc.mf.event.SystemEvent;

public class DomainEvent extends SystemEvent {

	public static final String SYSTEM_EVENT_NAME = "domain";

	public static enum Action {
		CREATE, MODIFY, MEMBERS, DESTROY
	}

	private String _domainName;
	private Action _action;

	/**
	 * Protected, so instances come from the package's event factories, such as the one in
	 * AuthenticationEvents.
	 */
	protected DomainEvent(String domainName, Action action) {
		super(SYSTEM_EVENT_NAME, domainName);
		_domainName = domainName;
		_action = action;
	}

	public Action action() {
		return _action;
	}

	public String domainName() {
		return _domainName;
	}

	public boolean matches(Filter f) {
		// Matches on event type only.
		return type().equals(f.type());
	}

}
