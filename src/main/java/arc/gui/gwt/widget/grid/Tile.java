package arc.gui.gwt.widget.grid;

import arc.gui.gesture.GestureEvent;
import arc.gui.gesture.GestureHandler;
import arc.gui.gesture.GestureOptions;
import arc.gui.gwt.colour.Colour;
import arc.gui.gwt.colour.RGB;
import arc.gui.gwt.colour.RGBA;
import arc.gui.gwt.widget.BaseWidget;
import arc.gui.gwt.widget.ContainerWidget;
import arc.gui.gwt.widget.border.Border;
import arc.gui.gwt.widget.border.LineBorder;
import arc.gui.gwt.widget.image.Image;
import arc.gui.gwt.widget.image.LinearGradient;
import arc.gui.gwt.widget.panel.SimplePanel;

import com.google.gwt.dom.client.Style;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.dom.client.ContextMenuEvent;
import com.google.gwt.event.dom.client.ContextMenuHandler;
import com.google.gwt.event.dom.client.DoubleClickEvent;
import com.google.gwt.event.dom.client.DoubleClickHandler;
import com.google.gwt.event.dom.client.MouseOutEvent;
import com.google.gwt.event.dom.client.MouseOutHandler;
import com.google.gwt.event.dom.client.MouseOverEvent;
import com.google.gwt.event.dom.client.MouseOverHandler;
import com.google.gwt.user.client.ui.Widget;

import java.util.List;

/**
 * Class to represent a single GUI element in a tile grid
 * 
 */
public class Tile<T> extends ContainerWidget {

  /**
   * Initialise the tile
   * 
   * @param tg the parent grid
   * @param w initial widget - may be null
   * @param ch handler for click events
   * @param fh focus handler to run on hovers
   * @param dch handler for double click events
   * @param mh handler for context menu events (used for right clicks)
   */
  public Tile(TileGrid tg, Widget w, List<BaseWidget> adornments, //
      TileFocusHandler<T> fh, // focus
      TileClickHandler<T> ch, TileDoubleClickHandler<T> dch, TileContextMenuHandler<T> mh) {
    this(tg, w, adornments, fh, ch, dch, mh, null);
  }

  /**
   * Full constructor; the shorter one passes a null tap handler. Handlers other than fh may be
   * null and are then not registered. The adornments list is accepted but not used here.
   */
  public Tile(TileGrid tg, Widget w, List<BaseWidget> adornments, //
      TileFocusHandler<T> fh, // focus    
      TileClickHandler<T> ch, TileDoubleClickHandler<T> dch, TileContextMenuHandler<T> mh, TileTapHandler<T> th) {

    _tg = tg;
    _sp = new SimplePanel();
    _sp.setPadding(4);
    _sp.setOverflow(Style.Overflow.HIDDEN);
    _sp.setBorderRadius(2);
    _sp.fitToParent();
    _fh = fh;
    _highlightHover = true;
    _backgroundColour = null;

    // A null widget leaves the panel empty until setWidget is called.
    if (w != null)
      _sp.setContent(w);


    _sp.addMouseOverHandler(new MouseOverHandler() {
      public void onMouseOver(MouseOverEvent event) {
        // Hover goes through the grid rather than calling hoverOn directly, so the grid can track
        // which tile is highlighted.
        _tg.hoverOn(Tile.this); // highlight tile via the grid

        // if the shift key is down send the focus handler a focus
        if (event.isShiftKeyDown()) {
          // Focus is only sent for tiles that carry data; fh is dereferenced here, so it must not
          // be null.
          T d = data();
          if (d != null)
            fh.focusOn(d);
        }
      }
    });
    _sp.addMouseOutHandler(new MouseOutHandler() {
      public void onMouseOut(MouseOutEvent event) {
        // turn off the highlight and send the focus handler a focus off
        hoverOff();
        // focusOff is sent on every mouse out, even when no focusOn was sent.
        fh.focusOff();
      }
    });

    // Applies the unselected border so a new tile starts with a consistent look.
    setSelected(false);

    _data = null;

    // The panel must be wrapped before the DOM handlers below are added to this widget.
    initWidget(_sp);

    // add click handler
    if (ch != null) {
      // The click handler fires only for tiles with data, but propagation is stopped either way so
      // an enclosing tile does not react.
      super.addDomHandler(new ClickHandler() {
        @Override
        public void onClick(ClickEvent event) {
          T d = data();
          if (d != null)
            ch.clicked(Tile.this, event);
          // stop propagation ensures that the most contained tile will be selected
          event.stopPropagation();
          event.preventDefault();
        }
      }, ClickEvent.getType());
    }

    // add double click handler
    if (dch != null) {
      super.addDomHandler(new DoubleClickHandler() {
        @Override
        public void onDoubleClick(DoubleClickEvent event) {
          // Clears the hover highlight before the double-click handler runs.
          hoverOff();
          T d = data();
          if (d != null)
            dch.doubleClicked(Tile.this, event);
          // stop propagation ensures that the most contained tile will be selected
          event.stopPropagation();
          event.preventDefault();
        }
      }, DoubleClickEvent.getType());
    }

    // add context menu handler - used for right click
    if (mh != null) {
      super.addDomHandler(new com.google.gwt.event.dom.client.ContextMenuHandler() {
        @Override
        public void onContextMenu(ContextMenuEvent event) {
          T d = data();
          if (d != null)
            mh.show(d, event);
          // stop propagation ensures that the most contained tile will be selected
          event.preventDefault();
          event.stopPropagation();
        }
      }, ContextMenuEvent.getType());
    }

    // handle touch events
    if (th != null && touchSupported()) {

      // Preventing mouse events stops a tap from also producing click or double-click events.
      GestureOptions gopt = new GestureOptions();
      gopt.setPreventMouseEvents(true);
      _sp.enableTouchGestureSupport(gopt);
      _sp.addDoubleTapHandler(new GestureHandler() {
        @Override
        public void onGesture(GestureEvent evt) {
          evt.preventDefault();
          th.tapped(Tile.this);
        }
      });
    }
  }

  /**
   * Is Tile selected
   * 
   * @return true if selected - false otherwise
   */
  public boolean selected() {
    return _selected;
  }

  /**
   * Selects or unselects the tile
   * 
   * @param selected
   */
  public void setSelected(boolean selected) {
    _selected = selected;
    if (selected)
      SELECTED_BORDER.applyTo(_sp);
    else
      tileBorder().applyTo(_sp);
  }

  /**
   * Highlight tile on hover
   */
  protected void hoverOn() {
    if (_highlightHover) {
      // tileBackgroundImageHover returns a gradient that starts from the set colour, or a plain
      // white gradient when no colour is set.
      _sp.setBackgroundImage(tileBackgroundImageHover());
      // A selected tile keeps its selected border while hovered.
      if (!selected())
        BORDER_HOVER.applyTo(_sp);
      _sp.setBoxShadow(0, 0, 2, 2, RGB.GREY_DDD);
    }
  }

  /**
   * Turn off highlight of tile on out
   */
  protected void hoverOff() {
    if (_highlightHover) {
      _sp.setBackgroundImage(tileBackgroundImage());
      if (selected())
        SELECTED_BORDER.applyTo(_sp);
      else
        tileBorder().applyTo(_sp);
      // Clears the shadow added by hoverOn.
      _sp.setBoxShadow(null);
    }
  }

  /**
   * Send a drag focus for the tile's data to the focus handler
   */
  protected void dragFocusOn() {
    if (_fh != null) {
      T data = data();
      if (data != null)
        _fh.dragFocusOn(data);
    }
  }

  /**
   * Always returns null; when a colour is set, it reapplies it to the panel as a side effect, so
   * that hoverOff replaces the hover gradient with that colour.
   */
  private Image tileBackgroundImage() {
    if (_backgroundColour == null)
      return null; // no image - rather a set colour
    _sp.setBackgroundColour(_backgroundColour);
    return null;
  }

  private Image tileBackgroundImageHover() {
    if (_backgroundColour == null)
      return BACKGROUND_HOVER;

    return new LinearGradient(LinearGradient.Orientation.TOP_TO_BOTTOM,
        new Colour[] { _backgroundColour, RGB.WHITE.withAlpha(0.2) });
  }

  private Colour tileBackgroundColour() {
    return _backgroundColour;
  }

  /**
   * Null clears the stored colour, and the panel shows white.
   */
  public void setTileBackgroundColour(Colour c) {
    _backgroundColour = c;
    if (c == null)
      c = RGB.WHITE;
    _sp.setBackgroundColour(c);
  }

  /**
   * A new LineBorder is built on each call when a custom colour is set; otherwise the shared
   * BORDER is used.
   */
  private Border tileBorder() {
    if (_tileBorderColour != null)
      return new LineBorder(_tileBorderColour, Style.BorderStyle.SOLID, 1.0);
    return BORDER;
  }

  public void setTileBorderColour(Colour c) {
    _tileBorderColour = c;
    // This overrides the selected border even when the tile is selected, until the next
    // setSelected or hoverOff.
    tileBorder().applyTo(_sp);
  }

  public SimplePanel panel() {
    return _sp;
  }

  /**
   * Set the widget that represents the data
   * 
   * @param w
   */
  public void setWidget(Widget w) {
    _sp.setContent(w);
  }

  /**
   * Get the data represented by the tile
   * 
   * @return
   */
  public T data() {
    return _data;
  }

  /**
   * Set the data represented by the tile
   * 
   * @param data
   */
  public void setData(T data) {
    _data = data;
  }

  /**
   * Calculate the width of a widget contained by the tile from tileWidth
   * 
   * @param tileWidth width in pixels
   * @return the width available to the widget before clipping
   */
  public static int widgetWidth(int tileWidth) {
    // Subtracts 4px padding on each side, e.g. a 100px tile leaves 92px.
    return tileWidth - 8;
  }

  /**
   * Calculate the height available to a widget from tileHeight
   * 
   * @param tileHeight height in pixels
   * @return the height available to a widget after border etc
   */
  public static int widgetHeight(int tileHeight) {
    // As with the width, 4px padding top and bottom, so 100 becomes 92.
    return tileHeight - 8;
  }

  /**
   * These nested interfaces take the Tile itself and hide the top-level ones of the same name that
   * take data.
   */
  protected interface TileDoubleClickHandler<T> {
    public void doubleClicked(Tile<T> t, DoubleClickEvent event);
  }

  protected interface TileClickHandler<T> {
    public void clicked(Tile<T> t, ClickEvent event);
  }

  protected interface TileTapHandler<T> {
    public void tapped(Tile<T> t);
  }

  public void setHighlight(boolean highlightTilesOnHover) {
    _highlightHover = highlightTilesOnHover;
  }

  /**
   * Does nothing; adornments are ignored.
   */
  public void setAdornments(List<BaseWidget> adorns) {
  }

  // private members
  private TileGrid _tg;
  private SimplePanel _sp;
  private T _data;

  private boolean _highlightHover; // true if tile should be highlighted on hover
  private boolean _selected;

  private TileFocusHandler<T> _fh;

  private Colour _backgroundColour; // tileBackgroundColour - if null use white - but may change
  private Colour _tileBorderColour; // if null, then use border else tileBorderColour

  // shared by all tile instances
  public static final Border BORDER = new LineBorder(RGBA.TRANSPARENT, Style.BorderStyle.SOLID, 1);
  public static final Border BORDER_HOVER = new LineBorder(RGB.GREY_BBB, Style.BorderStyle.SOLID, 1);
  public static final Image BACKGROUND_HOVER = new LinearGradient(LinearGradient.Orientation.TOP_TO_BOTTOM,
      new Colour[] { RGB.WHITE, RGB.WHITE });
  public static final Border SELECTED_BORDER = new LineBorder(new RGB(0, 143, 197), Style.BorderStyle.SOLID, 1);
  public static final Border SELECTED_BORDER_HOVER = new LineBorder(new RGB(0, 143, 197), Style.BorderStyle.SOLID, 1);

}
