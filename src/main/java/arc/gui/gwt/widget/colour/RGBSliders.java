/*
 * Builds a vertical stack of labelled horizontal sliders for red, green and blue, plus an optional
 * alpha slider, and reports the colour they form. Each slider's value, begin and end events are
 * forwarded to registered listeners. Listeners always receive a colour rebuilt by colour() from
 * the current slider positions. setColour pushes an RGB or RGBA value into the sliders and, unless
 * told not to, notifies listeners through setColour. The listener list is created lazily, so every
 * notification path returns early when no listener was ever added.
 */
package arc.gui.gwt.widget.colour;

import arc.gui.gwt.colour.Colour;
import arc.gui.gwt.colour.RGB;
import arc.gui.gwt.colour.RGBA;
import arc.gui.gwt.widget.ContainerWidget;
import arc.gui.gwt.widget.image.LinearGradient;
import arc.gui.gwt.widget.label.Label;
import arc.gui.gwt.widget.panel.VerticalPanel;
import arc.gui.gwt.widget.slider.HorizontalSlider;
import arc.gui.gwt.widget.slider.Slider;
import arc.gui.gwt.widget.slider.SliderValueListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A basic horizontal R, G, B slider set.
 *
 */
public class RGBSliders extends ContainerWidget
{
  ////////////////////////////////////////////////////////////////////////
  // Internal interface: Listener.
  ////////////////////////////////////////////////////////////////////////

  public interface Listener
  {
    /**
     * Forwarded from any slider's beginUpdate; it carries no colour.
     */
    public void beginUpdate();
    /**
     * Receives the colour rebuilt from all sliders each time any slider's value changes, and from
     * setColour calls made with fireEvent true.
     */
    public void setColour(Colour c);
    /**
     * Forwarded from any slider's endUpdate with the colour the sliders hold at that moment.
     */
    public void endUpdate(Colour c);
  }


  ////////////////////////////////////////////////////////////////////////
  // Internal enums: Orientation.
  ////////////////////////////////////////////////////////////////////////

  public enum Orientation
  {
    /**
     * The only orientation; the constructor builds sliders only for this value.
     */
    HORIZONTAL
  }


  ////////////////////////////////////////////////////////////////////////
  // Variables.
  ////////////////////////////////////////////////////////////////////////

  private Slider _r;
  private Slider _g;
  private Slider _b;
  /**
   * Null when built without alpha; colour() and setColour(RGBA, boolean) test this to decide
   * whether alpha is read or written.
   */
  private Slider _a;
  /**
   * Null until the first addListener call; every notify method returns early while it is null.
   */
  private List<Listener> _ls;


  ////////////////////////////////////////////////////////////////////////
  // Constructors.
  ////////////////////////////////////////////////////////////////////////

  /**
   * Constructs the colour picker.
   *
   * @param o The orientation.
   */
  public RGBSliders(Orientation o)
  {
    this(o, false);
  }

  /**
   * Constructs the colour picker.
   *
   * @param o The orientation.
   * @param alpha If true the alpha channel is added.
   */
  public RGBSliders(Orientation o, boolean alpha)
  {
    // A null orientation throws here, since equals is called on it.
    if (o.equals(Orientation.HORIZONTAL))
      createHorizontal(alpha);
    _ls = null;
  }


  ////////////////////////////////////////////////////////////////////////
  // Local methods.
  ////////////////////////////////////////////////////////////////////////

  /**
   * @return The current colour.
   */
  public Colour colour()
  {
    if (_a == null)
      return new RGB((int)_r.value(), (int)_g.value(), (int)_b.value());
    // The alpha slider runs from 0 to 1000 so that a fractional opacity fits whole steps; a slider
    // value of 250 becomes alpha 0.25.
    return new RGBA((int)_r.value(), (int)_g.value(), (int)_b.value(), _a.value()/1000.0);
  }

  /**
   * Sets to a specific colour.
   *
   * @param c The colour.
   */
  public void setColour(RGB c)
  {
    setColour(c, true);
  }

  /**
   * Sets to a specific colour.
   *
   * @param c The colour.
   */
  public void setColour(RGBA c)
  {
    setColour(c, true);
  }

  /**
   * Sets to a specific colour.
   *
   * @param c The colour.
   * @param fireEvent If true fire a notification event.
   */
  public void setColour(RGB c, boolean fireEvent)
  {
    // Passes an alpha multiplier of 1.0 and delegates, so that one method writes the sliders.
    setColour(c.withMultipliedAlpha(1.0), fireEvent);
  }

  /**
   * Sets to a specific colour.
   *
   * @param c The colour.
   * @param fireEvent If true fire a notification event.
   */
  public void setColour(RGBA c, boolean fireEvent)
  {
    _r.setValue(c.red());
    _g.setValue(c.green());
    _b.setValue(c.blue());
    if (_a != null)
      _a.setValue((long)(c.alpha() * 1000.0));
    // Only the setColour callback fires here, never beginUpdate or endUpdate.
    if (fireEvent == true)
      notifyOfChange();
  }

  /**
   * Adds a listener.
   *
   * @param l The listener.
   */
  public void addListener(Listener l)
  {
    if (_ls == null)
      _ls = new ArrayList<Listener>();
    _ls.add(l);
  }

  /**
   * Removes a listener.
   *
   * @param l The listener.
   */
  public void removeListener(Listener l)
  {
    if (_ls == null)
      return;
    _ls.remove(l);
  }


  ////////////////////////////////////////////////////////////////////////
  // Internal methods.
  ////////////////////////////////////////////////////////////////////////

  private void createHorizontal(boolean alpha)
  {
    VerticalPanel vp = new VerticalPanel();
    vp.setWidth100();

    Label l = new Label("R");
    l.setMinWidth(12);
    // The range 0 to 255 with step 1 matches one 8-bit channel, which colour() casts straight to
    // int.
    HorizontalSlider r = new HorizontalSlider(l, 0L, 255L, 1L);
    r.setHandleBackgroundImage(new LinearGradient(LinearGradient.Orientation.TOP_TO_BOTTOM, new RGB(221, 0, 0), new RGB(153, 0, 0)));
    r.setWidth100();

    l = new Label("G");
    l.setMinWidth(12);
    HorizontalSlider g = new HorizontalSlider(l, 0L, 255L, 1L);
    g.setHandleBackgroundImage(new LinearGradient(LinearGradient.Orientation.TOP_TO_BOTTOM, new RGB(0, 221, 0), new RGB(0, 153, 0)));
    g.setWidth100();

    l = new Label("B");
    l.setMinWidth(12);
    HorizontalSlider b = new HorizontalSlider(l, 0L, 255L, 1L);
    b.setHandleBackgroundImage(new LinearGradient(LinearGradient.Orientation.TOP_TO_BOTTOM, new RGB(0, 0, 221), new RGB(0, 0, 153)));
    b.setWidth100();

    vp.add(r);
    vp.add(g);
    vp.add(b);
    _r = r;
    _g = g;
    _b = b;

    // Each channel slider gets its own listener, and all of them funnel into the same three
    // private methods, so listeners see the same events whichever slider moved.
    r.addValueListener(new SliderValueListener() {
      @Override
      public void setValue(Slider s, long value)
      {
        notifyOfChange();
      }
      @Override
      public void beginUpdate()
      {
        RGBSliders.this.beginUpdate();
      }
      @Override
      public void endUpdate()
      {
        RGBSliders.this.endUpdate();
      }
    });

    g.addValueListener(new SliderValueListener() {
      @Override
      public void setValue(Slider s, long value)
      {
        notifyOfChange();
      }
      @Override
      public void beginUpdate()
      {
        RGBSliders.this.beginUpdate();
      }
      @Override
      public void endUpdate()
      {
        RGBSliders.this.endUpdate();
      }
    });

    b.addValueListener(new SliderValueListener() {
      @Override
      public void setValue(Slider s, long value)
      {
        notifyOfChange();
      }
      @Override
      public void beginUpdate()
      {
        RGBSliders.this.beginUpdate();
      }
      @Override
      public void endUpdate()
      {
        RGBSliders.this.endUpdate();
      }
    });

    if (alpha == true)
    {
      l = new Label("A");
      l.setMinWidth(12);
      // Uses a wider range than the colour channels so that alpha, a fraction from 0 to 1, keeps
      // three decimal places.
      HorizontalSlider a = new HorizontalSlider(l, 0L, 1000L, 1L);
      a.setWidth100();
      vp.add(a);
      _a = a;

      a.addValueListener(new SliderValueListener() {
        @Override
        public void setValue(Slider s, long value)
        {
          notifyOfChange();
        }
        @Override
        public void beginUpdate()
        {
          RGBSliders.this.beginUpdate();
        }
        @Override
        public void endUpdate()
        {
          RGBSliders.this.endUpdate();
        }
      });
    }
    else
    {
      _a = null;
    }

    // The vertical panel is the widget's root, holding three or four sliders in R, G, B, A order.
    initWidget(vp);
  }

  private void beginUpdate()
  {
    if (_ls == null)
      return;
    for (Listener l : _ls)
      l.beginUpdate();
  }

  private void endUpdate()
  {
    if (_ls == null)
      return;

    // The colour is computed once and handed to every listener, so all of them see the same value.
    Colour c = colour();
    for (Listener l : _ls)
      l.endUpdate(c);
  }

  private void notifyOfChange()
  {
    if (_ls == null)
      return;

    // The colour is rebuilt from the slider positions rather than taken from the event, so a
    // change to one channel still reports all channels.
    Colour c = colour();
    for (Listener l : _ls)
      l.setColour(c);
  }
}
