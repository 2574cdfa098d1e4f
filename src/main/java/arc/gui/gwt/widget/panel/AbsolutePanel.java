package arc.gui.gwt.widget.panel;

import arc.gui.gwt.widget.BaseWidget;
import arc.gui.gwt.widget.CanHaveOverlay;
import arc.gui.gwt.widget.ContainerWidget;

import com.google.gwt.user.client.ui.Widget;

/**
 * A panel widget analogous to the {@link com.google.gwt.user.client.ui.AbsolutePanel} class.
 * This class has no corresponding style information as the content is expected to set 
 * dimensions, absolute position, and styling for content directly.
 */
public class AbsolutePanel extends ContainerWidget implements CanHaveOverlay {
  
  private com.google.gwt.user.client.ui.AbsolutePanel _ap = new com.google.gwt.user.client.ui.AbsolutePanel();
  
  public AbsolutePanel() {
    initWidget(_ap);
  }
  
  public void clear() {
    _ap.clear();
  }

  @Override
  protected void doAdd(Widget w,boolean layout) {
    _ap.add(w);
    // Only BaseWidget children are laid out, and only once this panel is attached; a detached
    // panel lays children out when it is later attached.
    if (layout && isAttached() && w instanceof BaseWidget) {
      doLayout((BaseWidget)w);
    }
  }
  
  @Override
  protected boolean doRemove(Widget w,boolean layout) {
    return _ap.remove(w);
  }
  
  /**
   * Children carry their own absolute position and size, so adding or removing one never resizes
   * this panel.
   */
  @Override
  protected boolean resizeOnAddOrRemove() {
    return false;
  }

  /**
   * Overlays go through the normal container add, so they land in the same absolute panel as
   * ordinary children.
   */
  @Override
  public void addOverlay(BaseWidget w) {
    super.add(w);
  }
  
  @Override
  public void removeOverlay(BaseWidget w) {
    super.remove(w);
  }
}
