/*
 * Defines the shopping system event, which carries a cart id and a CREATE or DESTROY action. Its
 * matches method accepts a filter of the same type if the filter names no object, or if id()
 * equals the filter object parsed as a long.
 */
package arc.mf.model.shopping.events;

import arc.mf.event.Filter;
import arc.mf.event.SystemEvent;

public class ShoppingEvent extends SystemEvent {

    public static final String SYSTEM_EVENT_NAME = "shopping";

    public static enum Action {
        CREATE,
        DESTROY
    }

    private long _id;

    private Action _action;

    protected ShoppingEvent(long id, Action action) {

        super(ShoppingEvent.SYSTEM_EVENT_NAME, Long.toString(id));
        _id = id;
        _action = action;
    }

    public Action action() {
        return _action;
    }

    public long cartId() {
        return _id;
    }

    @Override
    public boolean matches(Filter f) {

        if (!this.type().equals(f.type())) {
            return false;
        }
        if (f.object() == null) {
            return true;
        }
        return id() == Long.parseLong(f.object());
    }

}
