/*
 * Callback given the row item and click event, which returns a boolean.
 */
package arc.gui.gwt.widget.list;

import com.google.gwt.event.dom.client.ClickEvent;

public interface ListGridRowPreClickHandler<T> {
	boolean preClick(T item, ClickEvent event);
}
