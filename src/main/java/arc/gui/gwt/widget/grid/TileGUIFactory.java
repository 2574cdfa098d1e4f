package arc.gui.gwt.widget.grid;

import com.google.gwt.user.client.ui.Widget;

/**
 * Class to create widget for specific tiles
 * 
 * Note that each widget for a tile must be unique (because a widget can only be added once to a container)
 *
 */
public interface TileGUIFactory<T> {

  /**
   * Each call must return a new widget, since a widget can be in only one container.
   */
  public Widget tile(int row, int column, T data);
}
