/*
 * Callback pair told when an item becomes selected or deselected.
 */
package arc.gui.gwt.widget.grid;

public interface TileSelectHandler<T> {
  
  public void selected(T t);
  public void deselected(T t);
}
