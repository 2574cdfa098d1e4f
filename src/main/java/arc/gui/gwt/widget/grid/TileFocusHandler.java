package arc.gui.gwt.widget.grid;

/**
 * Interface to handle focus events.  A focus event occurs when a pointer moves over an item
 * It can be ignored before the focus actually moves to a new item
 * 
 */
public interface TileFocusHandler<T> {

  /**
   * Method called when focus moves to an item 
   */
  public void focusOn(T t);

  /**
   * Method called when focus moves to an item that has something being dragged over it
   */
  public void dragFocusOn(T t);

  /**
   * Method called when focus moves off item
   */
  public void focusOff();
}
