/*
 * Reports a create, modify or destroy change to a named role, with the role name also passed to
 * SystemEvent as the event's object.
 */
package arc.mf.model.authentication.events;

import arc.mf.event.Filter;
import arc.mf.event.SystemEvent;

public class RoleEvent extends SystemEvent {

    public static final String SYSTEM_EVENT_NAME = "role";

    public static enum Action {
        CREATE, MODIFY, DESTROY
    }

    private String _roleName;
    private Action _action;

    /**
     * Protected, so instances come from the package's event factories, such as the one in
     * AuthorizationEvents.
     */
    protected RoleEvent(String roleName, Action action) {
        super(SYSTEM_EVENT_NAME, roleName);
        _roleName = roleName;
        _action = action;
    }

    public Action action() {
        return _action;
    }

    public String roleName() {
        return _roleName;
    }

    public boolean matches(Filter f) {
        // Matches on event type only.
        return type().equals(f.type());
    }

}
