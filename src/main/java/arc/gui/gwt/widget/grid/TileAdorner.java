package arc.gui.gwt.widget.grid;

import arc.gui.gwt.widget.BaseWidget;

import java.util.List;

/**
 * Interface for setting the adornments on Tile
 * 
 */
public interface TileAdorner<T> {

  /**
   * Returns the adornment widgets for the given data.
   */
  public List<BaseWidget> adornments(T data);
}
