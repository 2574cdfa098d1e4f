/*
 * Callback given the row item and event on a double-click.
 */
package arc.gui.gwt.widget.list;

import com.google.gwt.event.dom.client.DoubleClickEvent;

public interface ListGridRowDoubleClickHandler<T> {
	void doubleClicked(T item, DoubleClickEvent event);
}
