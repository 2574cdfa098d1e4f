package arc.gui.gwt.widget.grid;

import arc.gui.gwt.dnd.DragHoverResponder;
import arc.gui.gwt.dnd.DragOverResponder;
import arc.gui.gwt.dnd.DropHandler;
import arc.gui.gwt.dnd.WidgetDropTarget;
import arc.gui.gwt.widget.BaseWidget;

import com.google.gwt.dom.client.EventTarget;

/**
 * Connects drag-and-drop over a tile to its hover highlight and drag focus.
 */
public class TileDropTarget<T> extends WidgetDropTarget implements DragOverResponder, DragHoverResponder {

  public TileDropTarget(Tile<T> t, BaseWidget w, DropHandler dh) {
    super(w, dh);
    _t = t;
  }

  // when dragged over a tile its hover should be switched on
  @Override
  public void dragIsOver(int x, int y, EventTarget target) {
    _t.hoverOn();
  }

  // when out of tile hover off
  @Override
  public void dragIsOut() {
    _t.hoverOff();
  }

  /**
   * Drag focus on 
   */
  @Override
  public int dragIsHovering(boolean initial, int currentDelay) {
    // Sends drag focus on every hover callback, and always returns a delay of 0.
    _t.dragFocusOn();
    return 0;
  }

  /**
   * Not used within this class.
   */
  public static final int AUTO_SCROLL_DELTA = 20;
  public static final int AUTO_SCROLL_CLICKS = 40;

  private Tile<T> _t;

}
