/*
 * Wraps GWT's FocusPanel, which holds at most one widget, so the content can take keyboard focus
 * and fire focus events. Relative positioning makes absolutely positioned descendants place
 * themselves against this panel. Adding and removing both go to the wrapped panel and call resized
 * when layout is requested.
 */
package arc.gui.gwt.widget.panel;

import arc.gui.gwt.widget.ContainerWidget;

import com.google.gwt.dom.client.Style;
import com.google.gwt.event.dom.client.FocusHandler;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.user.client.ui.Widget;

/**
 * A panel analogous to the {@link com.google.gwt.user.client.ui.FocusPanel} class.
 */
public class FocusPanel extends ContainerWidget {
  
  private com.google.gwt.user.client.ui.FocusPanel _fp = new com.google.gwt.user.client.ui.FocusPanel();
  
  public FocusPanel() {
    initWidget(_fp);
    setPosition(Style.Position.RELATIVE);
  }
  
  public Widget widget() {
    return _fp.getWidget();
  }
  
  public void clear() {
    removeContent();
  }
  
  public void setFocus(boolean focused) {
    _fp.setFocus(focused);
  }
  
  public HandlerRegistration addFocusHandler(FocusHandler fh) {
    return _fp.addFocusHandler(fh);
  }
  
  private boolean removeContent() {
    Widget w = widget();
    // Removal goes through the container's remove, so the container's own remove handling runs
    // before doRemove is reached.
    if (w != null) {
      super.remove(w);
      return true;
    }
    else return false;
  }
  
  public void setContent(Widget w) {
    // The removal and the add run between beginResize and endResize. endResize is in a finally
    // block, so it runs even if add throws.
    beginResize();
    try {
      removeContent();
      add(w);
    }
    finally {
      endResize();
    }
  }
  
  @Override
  protected void doAdd(Widget w,boolean layout) {
    _fp.add(w);
    if (layout) {
      resized();
    }
  }
  
  @Override
  protected boolean doRemove(Widget w,boolean layout) {
    if (_fp.remove(w)) {
      if (layout) {
        resized();
      }
      return true;
    }
    else return false;
  }
}
