/*
 * Reports a modification of a named user, the only action defined, with the user name also passed
 * to SystemEvent as the event's object.
 */
package arc.mf.model.authentication.events;

import arc.mf.event.Filter;
import arc.mf.event.SystemEvent;

public class UserEvent extends SystemEvent {

    public static final String SYSTEM_EVENT_NAME = "user";

    public static enum Action {
        MODIFY
    }

    private String _userName;
    private Action _action;

    /**
     * Protected, so instances come from the package's event factories, such as the one in
     * AuthenticationEvents.
     */
    protected UserEvent(String userName, Action action) {
        super(SYSTEM_EVENT_NAME, userName);
        _userName = userName;
        _action = action;
    }

    public Action action() {
        return _action;
    }

    public String userName() {
        return _userName;
    }

    public boolean matches(Filter f) {
        // Matches on event type only.
        return type().equals(f.type());
    }

}
