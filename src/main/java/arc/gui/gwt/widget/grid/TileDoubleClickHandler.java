/*
 * Callback that receives a tile's data item and the double-click event.
 */
package arc.gui.gwt.widget.grid;

import com.google.gwt.event.dom.client.DoubleClickEvent;

public interface TileDoubleClickHandler<T> {

  public void doubleClicked(T data, DoubleClickEvent event);
}
