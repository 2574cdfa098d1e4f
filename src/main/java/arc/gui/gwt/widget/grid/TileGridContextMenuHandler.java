/*
 * Context-menu callback for the grid as a whole, carrying no item data.
 */
package arc.gui.gwt.widget.grid;

import com.google.gwt.event.dom.client.ContextMenuEvent;

public interface TileGridContextMenuHandler {

  public void show(ContextMenuEvent event);
}
