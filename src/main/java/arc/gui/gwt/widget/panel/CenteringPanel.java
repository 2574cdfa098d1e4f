/*
 * Centers one widget by nesting three panels: an outer SimplePanel that fills the parent, a
 * ContainerPanel shown as a table cell, and a ContainedPanel shown inline-block that holds the
 * content. The Axis chosen in the constructor picks the cell's style variant, which sets
 * text-align, vertical-align or both. Add, remove, clear and setContent all pass to the inner
 * ContainedPanel. The static centerIn helpers work differently: they place a child by computing
 * left and top offsets from sizes, not by styles.
 */
package arc.gui.gwt.widget.panel;

import arc.gui.gwt.style.Style;
import arc.gui.gwt.style.StyleRegistry;
import arc.gui.gwt.widget.BaseWidget;
import arc.gui.gwt.widget.ContainerWidget;
import arc.gui.gwt.widget.style.Display;

import com.google.gwt.dom.client.Style.TextAlign;
import com.google.gwt.dom.client.Style.VerticalAlign;
import com.google.gwt.user.client.ui.Widget;

/**
 * Centers a single contained widget: <i>not</i> an arbitrary number of widgets.
 */
public class CenteringPanel extends ContainerWidget {
  
  public enum Axis {
    VERTICAL, HORIZONTAL, BOTH;
    
    /**
     * VERTICAL and BOTH answer true here; horizontal() answers true for HORIZONTAL and BOTH, so
     * BOTH drives both branches of centerIn.
     */
    public boolean vertical() {
      switch(this) {
      case VERTICAL:
      case BOTH:  return true;
      default:    return false;
      }
    }
    
    public boolean horizontal() {
      switch(this) {
      case BOTH:
      case HORIZONTAL:  return true;
      default:          return false;
      }
    }
  }
  
  static {
    // The outer panel is displayed as a table so the ContainerPanel can act as a table cell, where
    // vertical-align: middle centers content vertically.
    Style s = StyleRegistry.register(CenteringPanel.class).setDisplay(Display.TABLE).setBackgroundColour(null);
    Style cs = StyleRegistry.register(ContainerPanel.class).setDisplay(Display.TABLE_CELL).setBackgroundColour(null);
    cs.defineVariant("both").setTextAlign(TextAlign.CENTER).setVerticalAlign(VerticalAlign.MIDDLE);
    cs.defineVariant("horizontal").setTextAlign(TextAlign.CENTER);
    cs.defineVariant("vertical").setVerticalAlign(VerticalAlign.MIDDLE);
    s.relate(cs);
    cs = StyleRegistry.register(ContainedPanel.class).setDisplay(Display.INLINE_BLOCK).setBackgroundColour(null);
    s.relate(cs);
  }
  /**
   * The style registered for this class. Calling it initialises the class, which registers the
   * style, so a subclass's style can extend it before any panel exists.
   */
  public static Style classStyle() {
    return StyleRegistry.styleFor(CenteringPanel.class);
  }

  /**
   * These empty subclasses exist so each layer gets its own registered style, related to the
   * CenteringPanel style in the static block.
   */
  public static class ContainerPanel extends SimplePanel {};
  public static class ContainedPanel extends SimplePanel {};
  
  private SimplePanel _sp;
  
  public CenteringPanel() {
    this(Axis.BOTH);
  }
  
  public CenteringPanel(Widget w) {
    this(Axis.BOTH);
    setContent(w);
  }
  
  public CenteringPanel(Axis axis) {
    SimplePanel sp = new SimplePanel();
    sp.fitToParent();
    SimplePanel cp = new ContainerPanel() {
      @Override
      protected boolean doLayout() {
        return super.doLayout();
      }
    };
    cp.fitToParent();
    // Any axis other than VERTICAL or HORIZONTAL, which here is only BOTH, takes the "both"
    // variant.
    switch(axis) {
    case VERTICAL:
      cp.applyStyleVariant("vertical");
      break;
    case HORIZONTAL:
      cp.applyStyleVariant("horizontal");
      break;
    default:
      cp.applyStyleVariant("both");
      break;
    }
    _sp = new ContainedPanel();
    cp.add(_sp);
    sp.add(cp);
    initWidget(sp);
  }
  
  public Widget widget() {
    return _sp.widget();
  }
  
  public void setContent(Widget w) {
    _sp.setContent(w);
    // The content's size may differ from the previous widget's, so the panel is marked as resized
    // after the swap.
    resized();
  }

  public void setToolTipForContent(String tt) {
    Widget w = widget();
    if (w instanceof BaseWidget) {
      ((BaseWidget)w).setToolTip(tt);
    }
  }
  
  public void clear() {
    _sp.clear();
  }

  @Override
  protected void doAdd(Widget w,boolean layout) {
    _sp.add(w,layout);
  }

  @Override
  protected boolean doRemove(Widget w,boolean layout) {
    return _sp.remove(w,layout);
  }
  
  @Override
  protected void doLayoutChildren() {
    super.doLayoutChildren();
  }
  
  /**
   * Utility function to center a child within a container.
   */
  public static void centerIn(BaseWidget parent,Widget child) {
    centerIn(parent,child,Axis.BOTH);
  }

  /**
   * Utility function to center a child within a container.
   */
  public static void centerIn(BaseWidget parent,Widget child,Axis axis) {
    // Margins count as part of the child's width. Example: parent 300, child 100 with 5px left and
    // right margins gives cw 110, free space 190, and left 95. A child wider than the parent gets
    // 0, so it sits at the left edge rather than at a negative offset.
    if (axis.horizontal()) {
      int cw = width(child);
      if (child instanceof BaseWidget) {
        BaseWidget bw = (BaseWidget)child;
        cw += bw.marginLeft();
        cw += bw.marginRight();
      }
      int width = parent.width() - cw;
      if (width < 0) {
        width = 0;
      }
      setLeft(child,width/2);
    }
    // Mirrors the horizontal case with heights and top and bottom margins.
    if (axis.vertical()) {
      int ch = height(child);
      if (child instanceof BaseWidget) {
        BaseWidget bw = (BaseWidget)child;
        ch += bw.marginTop();
        ch += bw.marginBottom();
      }
      int height = parent.height() - ch;
      if (height < 0) {
        height = 0;
      }
      setTop(child,height/2);
    }
  }
}
