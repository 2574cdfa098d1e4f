/*
 * Callback given the whole Tile, so it can change colours or border.
 */
package arc.gui.gwt.widget.grid;

public interface TileStyler<T> {

  public void styleTile(Tile<T> t);
}
