/*
 * Callback given the row item and event when a row is clicked.
 */
package arc.gui.gwt.widget.list;

import com.google.gwt.event.dom.client.ClickEvent;

public interface ListGridRowClickHandler<T> {
	void clicked(T item, ClickEvent event);
}
