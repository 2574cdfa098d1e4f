/*
 * Lays children out in a row by showing each as a top-aligned inline-block inside an inner
 * AbsolutePanel, so the browser's inline flow places and wraps them. The Direction constructor is
 * private, so the public constructor always builds a horizontal panel that takes the full width.
 * Adds and removes call resized only when layout is requested. The width reported after a resize
 * is the scroll width.
 */
package arc.gui.gwt.widget.panel;

import arc.gui.gwt.style.StyleRegistry;
import arc.gui.gwt.widget.BaseWidget;
import arc.gui.gwt.widget.ContainerWidget;
import arc.gui.gwt.widget.style.Display;

import com.google.gwt.dom.client.Style;
import com.google.gwt.user.client.ui.Widget;

/**
 * A generic base class for a flow panel, to be specialised for different layout
 * styles.
 */
public class FlowPanel extends ContainerWidget {
  
  public static int DEFAULT_SPACING = 4;
  
  static {
    StyleRegistry.register(FlowPanel.class).setDisplay(Display.BLOCK);
  }
  
  public enum Direction {
    VERTICAL,HORIZONTAL;
  }
  private AbsolutePanel _ap;
  private Direction _d;

  public FlowPanel() {
    this(Direction.HORIZONTAL);
  }
  
  private FlowPanel(Direction d) {
    _d = d;
    _ap = new AbsolutePanel();
    initWidget(_ap);
    if (d.equals(Direction.HORIZONTAL)) {
      setWidth100();
    }
    else setHeight100();
  }
  
  @Override
  protected void doAdd(Widget w,boolean layout) {
    addToPanel(w);
    if (layout) {
      resized();
    }
  }
  
  private void addToPanel(Widget w) {
    BaseWidget.setDisplay(w,Display.INLINE_BLOCK);
    /** 
     * Aligns content at top.
     */
    BaseWidget.setVerticalAlign(w,Style.VerticalAlign.TOP);
    // Layout is not requested from the inner panel because doAdd calls resized itself.
    _ap.add(w,false);
  }

  @Override
  protected boolean doRemove(Widget w,boolean layout) {
    if (removeFromPanel(w)) {
      if (layout) {
        resized();
      }
      return true;
    }
    else return false;
  }

  private boolean removeFromPanel(Widget w) {
    return _ap.remove(w,false);
  }
  
  @Override
  protected void doLayoutChildren() {
    super.doLayoutChildren();
  }
  
  @Override
  protected int resizedWidth() {
    // The scroll width counts content that overflows the visible width, so a row wider than the
    // panel reports its full width.
    return scrollWidth();
  }
}
