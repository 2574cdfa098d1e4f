package arc.gui.gwt.dnd;

import com.google.gwt.user.client.Event;

/**
 * Returns a transferable (a dragWidget plus data) suitable for dragging. The event can be used to provide additional context about the
 * state at the point of drag.
 */
public interface TransferableFactory {
    /**
     * Returning null cancels the drag.
     */
    public Transferable transferable(Event e);
}
