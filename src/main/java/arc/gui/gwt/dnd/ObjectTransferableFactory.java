/*
 * Builds a Transferable for a given input object from a drag's start event.
 */
package arc.gui.gwt.dnd;

import com.google.gwt.user.client.Event;

public interface ObjectTransferableFactory<T> {
    public Transferable transferable(Event e, T input);
}
