/*
 * Callback given a row and its context-menu event to show.
 */
package arc.gui.gwt.widget.list;

import com.google.gwt.event.dom.client.ContextMenuEvent;

public interface ListGridRowContextMenuHandler<T> {
	void show(T row, ContextMenuEvent event);
}
