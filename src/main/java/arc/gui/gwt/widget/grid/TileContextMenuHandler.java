/*
 * Receives a tile's data on right click; Tile calls it only when that data is non-null.
 */
package arc.gui.gwt.widget.grid;

import com.google.gwt.event.dom.client.ContextMenuEvent;

public interface TileContextMenuHandler<T> {

  public void show(T data, ContextMenuEvent event);
}
