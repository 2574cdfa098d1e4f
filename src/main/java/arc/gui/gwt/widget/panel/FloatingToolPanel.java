/*
 * Builds an absolutely positioned panel with a white background and the highest z-index, so it
 * sits above sibling content. An internal AbsolutePanel holds a vertical panel wrapping the
 * content SimplePanel, plus an optional resize handle. A Properties object gives the size,
 * upper-left position, header style, resizability and the opacity used when the mouse is away. The
 * constructor reads it only once. Given a parent, the panel adds itself to that parent as an
 * overlay. Overlays added to this panel go into its internal AbsolutePanel.
 */
package arc.gui.gwt.widget.panel;

import arc.gui.gwt.colour.Colour;
import arc.gui.gwt.colour.RGB;
import arc.gui.gwt.style.Style;
import arc.gui.gwt.style.StyleRegistry;
import arc.gui.gwt.widget.BaseWidget;
import arc.gui.gwt.widget.CanBeResized;
import arc.gui.gwt.widget.CanHaveOverlay;
import arc.gui.gwt.widget.ContainerWidget;
import arc.gui.gwt.widget.image.LinearGradient;
import arc.gui.gwt.widget.label.Label;

import com.google.gwt.dom.client.Style.BorderStyle;
import com.google.gwt.dom.client.Style.FontWeight;
import com.google.gwt.dom.client.Style.Position;
import com.google.gwt.event.dom.client.MouseOutEvent;
import com.google.gwt.event.dom.client.MouseOutHandler;
import com.google.gwt.event.dom.client.MouseOverEvent;
import com.google.gwt.event.dom.client.MouseOverHandler;

/**
 * A floating, optionally resizable tool panel.
 */
public class FloatingToolPanel extends ContainerWidget implements CanBeResized, CanHaveOverlay {
  
  public static final Colour HEADER_COLOUR_LIGHT = RGB.GREY_EEE;
  public static final Colour
  HEADER_COLOUR_DARK = RGB.GREY_CCC;
  
  static {
    Style s = StyleRegistry.register(FloatingToolPanel.class).setPosition(Position.ABSOLUTE).setBackgroundColour(RGB.WHITE).
                                                              setZIndex(Integer.MAX_VALUE);
    // The header bar style is related to this panel's style. It has a bold label, a bottom border
    // and a light-to-dark top-to-bottom gradient.
    s.relate(StyleRegistry.register(HeaderBar.class).setBorderBottom(1, BorderStyle.SOLID, RGB.GREY_CCC).
                                                                setLineHeight(100).
                                                                setFontWeight(FontWeight.BOLD).
                                                                setBackgroundImage(
                                                                  new LinearGradient(
                                                                    LinearGradient.Orientation.TOP_TO_BOTTOM,HEADER_COLOUR_LIGHT,HEADER_COLOUR_DARK)));
  }
  
  public enum HeaderStyle {
    TAB_LEFT,
    TAB_RIGHT,
    BAR;
  };
  
  /**
   * Mutable settings read by the constructor. Defaults are a TAB_RIGHT header, resizable, a 0 by 0
   * size, the upper-left corner at (100,100), and full opacity when the mouse is away.
   */
  public static class Properties {
    private HeaderStyle _header = HeaderStyle.TAB_RIGHT;
    private boolean _canBeResized = true;
    /**
     * Width and height default to 0.
     */
    private int _width,_height;
    private int _x = 100, _y = 100;
    /** Controls transparency of panel when NOT hovered over with mouse. */
    private double _outOpacity = 1.0;
    
    public HeaderStyle headerStyle() {
      return _header;
    }
    
    public void setHeaderStyle(HeaderStyle style) {
      _header = style;
    }
    
    public boolean canBeResized() {
      return _canBeResized;
    }

    public void setCanBeResized(boolean canBeResized) {
      _canBeResized = canBeResized;
    }

    public int width() {
      return _width;
    }

    public void setWidth(int width) {
      _width = width;
    }

    public int height() {
      return _height;
    }

    public void setHeight(int height) {
      _height = height;
    }
    
    public int x() {
      return _x;
    }
    
    public int y() {
      return _y;
    }
    
    public void setUpperLeft(int x,int y) {
      _x = x;
      _y = y;
    }
    
    public double outOpacity() {
      return _outOpacity;
    }
    
    public void setOutOpacity(double opacity) {
      _outOpacity = opacity;
    }
  }
  
  /**
   * A full-width bar 20 pixels high with its title label centered.
   */
  private static class HeaderBar extends CenteringPanel {
    public HeaderBar(String title) {
      setContent(new Label(title));
      setWidth100();
      setHeight(20);
    }
  }
  
  /**
   * One shared instance backs both shorter constructors, so changing it through a reference
   * changes the defaults of panels created afterwards.
   */
  private static final Properties DEFAULT_PROPERTIES = new Properties();
  
  private AbsolutePanel _ap;
  
  private SimplePanel _cp;
  
  public FloatingToolPanel() {
    this(null);
  }
  
  public FloatingToolPanel(CanHaveOverlay parent) {
    this(parent,DEFAULT_PROPERTIES);
  }
  
  public FloatingToolPanel(CanHaveOverlay parent,final Properties ps) {
    _cp = new SimplePanel();
    _cp.fitToParent();
    
    VerticalPanel vp = new VerticalPanel();
    
    vp.fitToParent();
    vp.add(_cp);
    
    /**
     * All header styles currently share the same layout.
     */
    switch(ps.headerStyle()) {
    case BAR:
      
    default:
      _ap = new AbsolutePanel();
      _ap.add(vp);
      _ap.fitToParent();
      initWidget(_ap);
      // Size and position are set before the panel is handed to the parent as an overlay.
      setSize(ps.width(), ps.height());
      setLeft(ps.x());
      setTop(ps.y());
      if (parent != null) {
        parent.addOverlay(this);
      }
      
      if (ps.canBeResized()) {
        _ap.add(new ResizeHandle(this,15));
      }
      
      // Hover handlers are added only for a non-default opacity. The panel is not dimmed at
      // creation: the first change comes with the first mouse-out, and mouse-over brings back full
      // opacity.
      if (ps.outOpacity() != 1.0) {
        addMouseOverHandler(new MouseOverHandler() {
          
          @Override
          public void onMouseOver(MouseOverEvent event) {
            setOpacity(1.0);
          }
        });
        
        addMouseOutHandler(new MouseOutHandler() {
          
          @Override
          public void onMouseOut(MouseOutEvent event) {
            setOpacity(ps.outOpacity());
          }
        });
      }
      
      return;
    }
  }
  
  public void setContent(BaseWidget bw) {
    _cp.setContent(bw);
  }

  @Override
  public void addOverlay(BaseWidget w) {
    _ap.addOverlay(w);
  }

  @Override
  public void removeOverlay(BaseWidget w) {
    _ap.removeOverlay(w);
  }
}
