/*
 * Defines the shopping-cart system event, which carries a cart id and a MODIFY action. Its matches
 * method accepts a filter of the same type if the filter names no object, or if id() equals the
 * filter object parsed as a long.
 */
package arc.mf.model.shopping.events;

import arc.mf.event.Filter;
import arc.mf.event.SystemEvent;

public class ShoppingCartEvent extends SystemEvent {

    public static final String SYSTEM_EVENT_NAME = "shopping-cart";

    public static enum Action {
        MODIFY
    }

    private long _id;

    private Action _action;

    protected ShoppingCartEvent(long id, Action action) {

        super(ShoppingCartEvent.SYSTEM_EVENT_NAME, Long.toString(id));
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
