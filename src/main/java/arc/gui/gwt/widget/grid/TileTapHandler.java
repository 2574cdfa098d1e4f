/*
 * Callback that receives a tile's data item when it is tapped.
 */
package arc.gui.gwt.widget.grid;

public interface TileTapHandler<T> {

  public void tapped(T data);
}
