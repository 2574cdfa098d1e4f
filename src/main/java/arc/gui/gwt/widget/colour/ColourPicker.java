package arc.gui.gwt.widget.colour;

import arc.gui.gwt.colour.Colour;
import arc.gui.gwt.colour.RGB;
import arc.gui.gwt.colour.RGBA;
import arc.gui.gwt.widget.ContainerWidget;
import arc.gui.gwt.widget.panel.HorizontalPanel;
import arc.gui.gwt.widget.panel.SimplePanel;
import arc.gui.gwt.widget.window.Window;
import arc.gui.window.WindowProperties;

import java.util.ArrayList;
import java.util.List;

/**
 * A basic colour picker.
 *
 */
public class ColourPicker extends ContainerWidget
{
  ////////////////////////////////////////////////////////////////////////
  // Constants.
  ////////////////////////////////////////////////////////////////////////

  public static final int WIDTH = 320;
  public static final int HEIGHT = 200;


  ////////////////////////////////////////////////////////////////////////
  // Variables.
  ////////////////////////////////////////////////////////////////////////

  private RGBSliders _rgb;
  private List<ColourChangeListener> _ls;
  private Colour _initialColour;
  /**
   * False by default, so listeners hear only about finished drags unless setPreview(true) is
   * called.
   */
  private boolean _preview;


  ////////////////////////////////////////////////////////////////////////
  // Constructors.
  ////////////////////////////////////////////////////////////////////////

  /**
   * Constructs a colour picker with an initial colour selected.  If
   * the initial colour is RGBA this will be used to add the alpha
   * channel slider, otherwise it will not have one added.
   *
   * @param c The initial colour (may be null).
   */
  public ColourPicker(Colour c)
  {
    // A null colour is not an instance of RGBA, so it gets no alpha slider.
    this(c, c instanceof RGBA);
  }

  /**
   * Constructs a colour picker with an initial colour selected.
   *
   * @param c The initial colour (may be null).
   * @param alpha True if the alpha channel should be added.
   */
  public ColourPicker(Colour c, boolean alpha)
  {
    // Kept separately from the sliders so initialColour() still returns it after the user moves
    // them.
    _initialColour = c;
    _preview = false;

    SimplePanel sp = new SimplePanel();
    sp.setWidth(100);
    sp.setHeight(100);
    sp.setBorder(1, RGB.GREY_CCC);
    sp.setBorderRadius(3);
    sp.setMarginLeft(5);
    sp.setMarginTop(5);
    sp.setMarginBottom(5);
    sp.setBackgroundColour(c);

    _rgb = new RGBSliders(RGBSliders.Orientation.HORIZONTAL, alpha);
    // This runs before any listener is registered, so setting the start colour notifies no one.
    if (c != null)
      _rgb.setColour(c.toRGB());

    _rgb.addListener(new RGBSliders.Listener() {
      @Override public void setColour(Colour c) {
        // The swatch follows every slider move; only the notification depends on preview mode.
        sp.setBackgroundColour(c);
        if (_preview == true)
          notifyOfChange();
      }
      @Override
      public void beginUpdate()
      {
      }
      @Override
      public void endUpdate(Colour c)
      {
        sp.setBackgroundColour(c);
        // A finished drag always notifies, whatever the preview mode.
        notifyOfChange();
      }
    });
    _rgb.setPadding(5);
    _rgb.fitToParent();

    HorizontalPanel cp = new HorizontalPanel();
    cp.setWidth100();
    cp.add(sp);
    cp.setSpacing(10);
    cp.add(_rgb);

    initWidget(cp);
    setMargin(5);
    setBorderRadius(3);
    setBorder(1, RGB.GREY_CCC);
  }


  ////////////////////////////////////////////////////////////////////////
  // Local methods.
  ////////////////////////////////////////////////////////////////////////

  /**
   * Adds a colour change listener.
   *
   * @param l The listener.
   */
  public void addListener(ColourChangeListener l)
  {
    if (_ls == null)
      _ls = new ArrayList<ColourChangeListener>();
    _ls.add(l);
  }

  /**
   * Removes a colour change listener.
   *
   * @param l The listener.
   */
  public void removeListener(ColourChangeListener l)
  {
    if (_ls == null)
      return;
    _ls.remove(l);
  }

  /**
   * @return The initial colour of the picker (may be null).
   */
  public Colour initialColour()
  {
    return _initialColour;
  }

  /**
   * @return The current colour choose in the picker (may be null).
   */
  public Colour colour()
  {
    return _rgb.colour();
  }

  /**
   * @return True if previews are enabled.
   */
  public boolean preview()
  {
    return _preview;
  }

  /**
   * Sets the preview mode.  If on, then notifications are fired on
   * colour change otherwise only when the mouse is released.
   *
   * @param preview If true notify on preview.
   */
  public void setPreview(boolean preview)
  {
    _preview = preview;
  }


  ////////////////////////////////////////////////////////////////////////
  // Internal methods.
  ////////////////////////////////////////////////////////////////////////

  private void notifyOfChange()
  {
    if (_ls == null)
      return;

    // Reads the live slider values, so it can differ from the initial colour.
    Colour c = colour();
    for (ColourChangeListener l : _ls)
      l.setColour(c);
  }


  ////////////////////////////////////////////////////////////////////////
  // Static methods.
  ////////////////////////////////////////////////////////////////////////

  /**
   * Displays a colour picker in a window at the specified location.
   *
   * @param owner The owning widget.
   * @param c The initial colour (this decides if alpha status).
   * @param x The x location.
   * @param y The y location.
   * @return The colour picker.  It will not have been closed.
   */
  public static ColourPicker showAt(ContainerWidget owner, Colour c, int x, int y)
  {
    // Create.
    ColourPicker cp = new ColourPicker(c);
    cp.setWidth100();

    SimplePanel sp = new SimplePanel();
    sp.setContent(cp);

    WindowProperties wp = new WindowProperties();
    wp.setTitle("Colour Chooser");
    wp.setContent(sp);
    wp.setPosition(x, y);
    wp.setSize(WIDTH, HEIGHT);
    // The owner must already be in a window, because the new window is tied to owner.window().
    wp.setOwnerWindow(owner.window());

    // Add.
    Window w = Window.create(wp);
    w.show();
    // The caller can register listeners only after the window is shown, so the first change it can
    // hear about comes after show().
    return cp;
  }


  ////////////////////////////////////////////////////////////////////////
  // Base class methods.
  ////////////////////////////////////////////////////////////////////////

  @Override
  protected void doLayoutChildren()
  {
    super.doLayoutChildren();
  }
}
