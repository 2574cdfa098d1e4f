/*
 * Callback given the row item and mouse event through over.
 */
package arc.gui.gwt.widget.list;

import com.google.gwt.event.dom.client.MouseEvent;

public interface ListGridRowOverHandler<T> {
	void over(T item, MouseEvent event);
}
