package arc.gui.gwt.widget.panel;

import arc.gui.gwt.colour.Colour;
import arc.gui.gwt.colour.RGB;
import arc.gui.gwt.widget.ContainerWidget;
import arc.gui.gwt.widget.window.Window;
import arc.gui.menu.Menu;
import arc.gui.window.WindowProperties;

/** 
 * A floating panel displayed in a window within the confines of a parent widget.
 * 
 * You only need to note:
 *   - constructor param, parent container of this floating panel
 *   - display(...) method, only needs the title and the window size
 */

public class FloatingInnerPanel extends ContainerWidget {
  
  public static Colour DEFAULT_COLOUR = RGB.GREY_EEE;
  
  private ContainerWidget _parentContainer;
  private Window _win;
  private WindowProperties _wp = new WindowProperties();
  private Colour _panelBackgroundColour = DEFAULT_COLOUR;

  public FloatingInnerPanel(ContainerWidget parentContainer) {
    _parentContainer = parentContainer;
    
    // Installs an empty menu, so this panel has a context menu with no items.
    setMyContextMenu();
  }
  
  public void close() {
    if (_win != null) {
      _win.close();
    }
  }
  
  public WindowProperties winProperties() {
    return _wp;
  }
  
  /**
   * Every call creates and shows a new window; only the latest is kept, so close() closes only
   * that one. The background colour is read at this call, so set it beforehand.
   */
  public Window display(String title,int width,int height) {
    _wp.setTitle(title);
    _wp.setSize(width,height);
    // Low glass opacity dims the parent area only slightly behind the window.
    _wp.setGlassOpacity(0.1);
    _wp.setBackgroundColour(_panelBackgroundColour);
    _wp.setContent(this);
    
    _win = Window.create(_parentContainer, _wp);
    
    _win.show();
    
    return _win;
  }

  private void setMyContextMenu() {
    Menu cm = new Menu();
    setContextMenu(cm);
  }

  public Colour panelBackgroundColour() {
    return _panelBackgroundColour;
  }
  
  public void setPanelBackgroundColour(Colour panelColour) {
    _panelBackgroundColour = panelColour;
  }
}
