/*
 * Callback that receives a tile's data item and the click event.
 */
package arc.gui.gwt.widget.grid;

import com.google.gwt.event.dom.client.ClickEvent;

public interface TileClickHandler<T> {

  public void clicked(T data, ClickEvent event);
}
