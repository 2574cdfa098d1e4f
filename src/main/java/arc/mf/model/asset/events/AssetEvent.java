package arc.mf.model.asset.events;

import arc.mf.event.Filter;
import arc.mf.event.SystemEvent;
import arc.mf.model.asset.AssetRef;

public class AssetEvent extends SystemEvent {

    public static final String SYSTEM_EVENT_NAME = "asset";

    public static enum Action {
        CREATE, UPDATE, DESTROY, MEMBERS
    }

    private AssetRef _ar;
    private Action _action;

    public AssetEvent(AssetRef ar, Action action) {
        // The asset id, as a string, is the object key handed to SystemEvent.
        super(SYSTEM_EVENT_NAME, String.valueOf(ar.id()));
        _ar = ar;
        _action = action;
    }

    public Action action() {
        return _action;
    }

    public AssetRef asset() {
        return _ar;
    }

    /**
     * Only filters of the event's own type match. A descending filter accepts only MEMBERS events,
     * and any other filter every action of its asset, or of any asset when it names none.
     */
    @Override
    public boolean matches(Filter filter) {
        if (!type().equals(filter.type())) {
            return false;
        }
        if (filter.descend()) {
            switch (_action) {
            case MEMBERS:
                return true;
            default:
                return false;
            }
        }
        return super.matches(filter);
    }

    @Override
    public String toString() {
        return _action + ": " + _ar + "";
    }

    public boolean isMembersChangedEvent() {
        return _action.equals(Action.MEMBERS);
    }
}
