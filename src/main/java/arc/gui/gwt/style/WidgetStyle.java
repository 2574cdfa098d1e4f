/*
 * Keeps a record of a widget's style settings in a Style object and, on every setter, also writes
 * the matching CSS straight onto the element's inline style, so the record and the element change
 * together. Getters read only the record, never the element. The record is copy-on-write: until
 * the first setter runs, reads fall through to the base style. The first setter builds a private
 * Style from that base and keeps it for all later reads and writes. When neither style exists,
 * getters return fixed defaults (null, 0, Integer.MIN_VALUE, or 1 for line height). Setters return
 * this so calls can be chained.
 */
package arc.gui.gwt.style;

import arc.gui.gwt.colour.Colour;
import arc.gui.gwt.widget.browser.UserAgentGUI;
import arc.gui.gwt.widget.image.Image;
import arc.gui.gwt.widget.style.BoxSizing;
import arc.gui.gwt.widget.style.Display;

import com.google.gwt.dom.client.Element;
import com.google.gwt.dom.client.Style.Cursor;
import com.google.gwt.dom.client.Style.Unit;
import com.google.gwt.user.client.ui.Widget;

public class WidgetStyle implements HasStyle
{
  /**
   * Raw element being styled; only setBackgroundImage uses it directly, and everything else goes
   * through the cached inline style.
   */
  private Element             _e;
  /**
   * The element's inline style, fetched once in the constructor; every CSS write in this class
   * lands here.
   */
  private com.google.gwt.dom.client.Style _s;
  /**
   * Fallback style for reads until this widget writes its own; may be null.
   */
  private Style               _base;
  /**
   * Widget-specific style, null until the first setter calls styleForWrite; once set, it takes
   * over from _base for reads.
   */
  private Style               _style;
  
  /**
   * With no base style, every getter returns its default until some setter has run.
   */
  public WidgetStyle(Widget w)
  { this(w.getElement(), null);
  }

  public WidgetStyle(Widget w, Style baseStyle)
  { this(w.getElement(), baseStyle);
  }

  /**
   * The element's Style handle is captured here, so the setters never look it up again.
   */
  public WidgetStyle(Element e, Style baseStyle)
  { _e = e;
    _s = e.getStyle();
    _base = baseStyle;
  }
  
  public Style baseStyle()
  { return _base;
  }

  /**
   * Only has an effect on reads while no private style exists; once styleForWrite has created
   * _style, styleForRead returns that instead.
   */
  public void setBaseStyle(Style s)
  { _base = s;
  }

  /**
   * Returns the private style if any writes happened, else the base; the result can be null when
   * there is no base and no write, which is why every getter checks for null.
   */
  public Style styleForRead()
  { if (_style == null)
      return _base;
    return _style;
  }

  /**
   * Lazily creates the private style from the current base on first use; later calls return the
   * same object, so later changes to _base are not picked up here.
   */
  public Style styleForWrite()
  { if (_style == null)
      _style = new Style(_base);
    return _style;
  }
  
  public WidgetStyle setForegroundColour(Colour c)
  { styleForWrite().setForegroundColour(c);
    _s.setColor(c.toHTML());
    return this;
  }
  
  /**
   * A null colour is recorded as null but written to the element as "transparent", so the
   * element's background is cleared rather than left at an old value.
   */
  public WidgetStyle setBackgroundColour(Colour c)
  { styleForWrite().setBackgroundColour(c);
    if (c==null)
      _s.setBackgroundColor("transparent");
    else
      _s.setBackgroundColor(c.toHTML());
    return this;
  }
  
  /**
   * Typical getter: read from the active style, or null when neither a private nor a base style
   * exists.
   */
  public Colour foregroundColour()
  { Style s = styleForRead();
    if (s==null)
      return null;
    return s.foregroundColour();
  }
  
  public Colour backgroundColour()
  { Style s = styleForRead();
    if (s==null)
      return null;
    return s.backgroundColour();
  }
  
  public String fontFamily()
  { Style s = styleForRead();
    if (s==null)
      return null;
    return s.fontFamily();
  }
  
  public HasStyle setFontFamily(String family)
  { styleForWrite().setFontFamily(family);
    _s.setProperty("fontFamily", family);
    return this;
  }
  
  /**
   * Defaults to 0 with no style; the matching setter writes the size in pixels.
   */
  public int fontSize()
  { Style s = styleForRead();
    if (s==null)
      return 0;
    return s.fontSize();
  }

  public HasStyle setFontSize(int size)
  { styleForWrite().setFontSize(size);
    _s.setFontSize(size, Unit.PX);
    return this;
  }

  public com.google.gwt.dom.client.Style.FontStyle fontStyle()
  { Style s = styleForRead();
    if (s==null)
      return null;
    return s.fontStyle();
  }
  
  public HasStyle setFontStyle(com.google.gwt.dom.client.Style.FontStyle fs)
  { styleForWrite().setFontStyle(fs);
    _s.setFontStyle(fs);
    return this;
  }
  
  public com.google.gwt.dom.client.Style.FontWeight fontWeight()
  { Style s = styleForRead();
    if (s==null)
      return null;
    return s.fontWeight();
  }
  
  public HasStyle setFontWeight(com.google.gwt.dom.client.Style.FontWeight weight)
  { styleForWrite().setFontWeight(weight);
    _s.setFontWeight(weight);
    return this;
  }
  
  public Border borderTop()
  { Style s = styleForRead();
    if (s==null)
      return null;
    return s.borderTop();
  }

  public Border borderBottom()
  { Style s = styleForRead();
    if (s==null)
      return null;
    return s.borderBottom();
  }

  public Border borderLeft()
  { Style s = styleForRead();
    if (s==null)
      return null;
    return s.borderLeft();
  }

  public Border borderRight()
  { Style s = styleForRead();
    if (s==null)
      return null;
    return s.borderRight();
  }
  
  public int borderTopWidth()
  { Style s = styleForRead();
    if (s==null)
      return 0;
    return s.borderTopWidth();
  }

  /**
   * The IfSet variants return Integer.MIN_VALUE rather than 0 when there is no style, so callers
   * can tell "never set" from an explicit zero; the same pattern repeats for every border side,
   * margin and padding.
   */
  public int borderTopWidthIfSet()
  { Style s = styleForRead();
    if (s==null)
      return Integer.MIN_VALUE;
    return s.borderTopWidthIfSet();
  }

  public int borderBottomWidth()
  { Style s = styleForRead();
    if (s==null)
      return 0;
    return s.borderBottomWidth();
  }

  public int borderBottomWidthIfSet()
  { Style s = styleForRead();
    if (s==null)
      return Integer.MIN_VALUE;
    return s.borderBottomWidthIfSet();
  }

  public int borderLeftWidth()
  { Style s = styleForRead();
    if (s==null)
      return 0;
    return s.borderLeftWidth();
  }

  public int borderLeftWidthIfSet()
  { Style s = styleForRead();
    if (s==null)
      return Integer.MIN_VALUE;
    return s.borderLeftWidthIfSet();
  }

  public int borderRightWidth()
  { Style s = styleForRead();
    if (s==null)
      return 0;
    return s.borderRightWidth();
  }

  public int borderRightWidthIfSet()
  { Style s = styleForRead();
    if (s==null)
      return Integer.MIN_VALUE;
    return s.borderRightWidthIfSet();
  }

  /**
   * Shorthand for a solid border of the given width and colour.
   */
  public HasStyle setBorder(int width, Colour colour)
  { return setBorder(width, com.google.gwt.dom.client.Style.BorderStyle.SOLID, colour);
  }

  /**
   * Changes only the colour on the element; the existing border width and style stay as they were.
   */
  public HasStyle setBorderColour(Colour colour)
  { styleForWrite().setBorderColour(colour);
    _s.setBorderColor(colour.toHTML());
    return this;
  }

  /**
   * Width, style and colour are written as three separate CSS properties covering all four sides.
   */
  public HasStyle setBorder(int width, com.google.gwt.dom.client.Style.BorderStyle bs, Colour colour)
  { styleForWrite().setBorder(width, bs, colour);
    _s.setBorderWidth(width, Unit.PX);
    _s.setBorderStyle(bs);
    _s.setBorderColor(colour.toHTML());
    return this;
  }

  public HasStyle setBorderLeft(int w, com.google.gwt.dom.client.Style.BorderStyle s, Colour colour)
  { styleForWrite().setBorderLeft(w, s, colour);
    // Builds the CSS shorthand for one side; for example width 2 with SOLID gives "2px solid "
    // followed by the colour's HTML form.
    _s.setProperty("borderLeft", w+"px "+s.getCssName()+" "+colour.toHTML());
    return this;
  }

  public HasStyle setBorderRight(int w, com.google.gwt.dom.client.Style.BorderStyle s, Colour colour)
  { styleForWrite().setBorderRight(w, s, colour);
    _s.setProperty("borderRight", w+"px "+s.getCssName()+" "+colour.toHTML());
    return this;
  }

  public HasStyle setBorderTop(int w, com.google.gwt.dom.client.Style.BorderStyle s, Colour colour)
  { styleForWrite().setBorderTop(w, s, colour);
    _s.setProperty("borderTop", w+"px "+s.getCssName()+" "+colour.toHTML());
    return this;
  }

  public HasStyle setBorderBottom(int w, com.google.gwt.dom.client.Style.BorderStyle s, Colour colour)
  { styleForWrite().setBorderBottom(w, s, colour);
    _s.setProperty("borderBottom", w+"px "+s.getCssName()+" "+colour.toHTML());
    return this;
  }

  public HasStyle removeBorder()
  { styleForWrite().removeBorder();
    // Only border-style is set to none; width and colour stay on the element, but a none style
    // means no border is drawn.
    _s.setBorderStyle(com.google.gwt.dom.client.Style.BorderStyle.NONE);
    return this;
  }

  public HasStyle removeBorderLeft()
  { styleForWrite().removeBorderLeft();
    // Per-side removal overrides just that side's shorthand with "none".
    _s.setProperty("borderLeft", "none");
    return this;
  }

  public HasStyle removeBorderRight()
  { styleForWrite().removeBorderRight();
    _s.setProperty("borderRight", "none");
    return this;
  }

  public HasStyle removeBorderTop()
  { styleForWrite().removeBorderTop();
    _s.setProperty("borderTop", "none");
    return this;
  }

  public HasStyle removeBorderBottom()
  { styleForWrite().removeBorderBottom();
    _s.setProperty("borderBottom", "none");
    return this;
  }

  public HasStyle setMargin(int m)
  { styleForWrite().setMargin(m);
    // Margins, padding and font size are always written in pixels; the int argument is a pixel
    // count.
    _s.setMargin(m, Unit.PX);
    return this;
  }

  public HasStyle setMarginTop(int m)
  { styleForWrite().setMarginTop(m);
    _s.setMarginTop(m, Unit.PX);
    return this;
  }

  public HasStyle setMarginBottom(int m)
  { styleForWrite().setMarginBottom(m);
    _s.setMarginBottom(m, Unit.PX);
    return this;
  }

  public HasStyle setMarginLeft(int m)
  { styleForWrite().setMarginLeft(m);
    _s.setMarginLeft(m, Unit.PX);
    return this;
  }

  public HasStyle setMarginRight(int m)
  { styleForWrite().setMarginRight(m);
    _s.setMarginRight(m, Unit.PX);
    return this;
  }
  
  public int marginTop()
  { Style s = styleForRead();
    if (s==null)
      return 0;
    return s.marginTop();
  }

  /**
   * Integer.MIN_VALUE with no style, as with the border IfSet getters.
   */
  public int marginTopIfSet()
  { Style s = styleForRead();
    if (s==null)
      return Integer.MIN_VALUE;
    return s.marginTopIfSet();
  }
  
  public int marginBottom()
  { Style s = styleForRead();
    if (s==null)
      return 0;
    return s.marginBottom();
  }

  public int marginBottomIfSet()
  { Style s = styleForRead();
    if (s==null)
      return Integer.MIN_VALUE;
    return s.marginBottomIfSet();
  }
  
  public int marginLeft()
  { Style s = styleForRead();
    if (s==null)
      return 0;
    return s.marginLeft();
  }

  public int marginLeftIfSet()
  { Style s = styleForRead();
    if (s==null)
      return Integer.MIN_VALUE;
    return s.marginLeftIfSet();
  }
  
  public int marginRight()
  { Style s = styleForRead();
    if (s==null)
      return 0;
    return s.marginRight();
  }

  public int marginRightIfSet()
  { Style s = styleForRead();
    if (s==null)
      return Integer.MIN_VALUE;
    return s.marginRightIfSet();
  }
  
  public HasStyle setPadding(int p)
  { styleForWrite().setPadding(p);
    // Sets padding on all four sides at once.
    _s.setPadding(p, Unit.PX);
    return this;
  }

  public HasStyle setPaddingTop(int p)
  { styleForWrite().setPaddingTop(p);
    _s.setPaddingTop(p, Unit.PX);
    return this;
  }

  public HasStyle setPaddingBottom(int p)
  { styleForWrite().setPaddingBottom(p);
    _s.setPaddingBottom(p, Unit.PX);
    return this;
  }

  public HasStyle setPaddingLeft(int p)
  { styleForWrite().setPaddingLeft(p);
    _s.setPaddingLeft(p, Unit.PX);
    return this;
  }

  public HasStyle setPaddingRight(int p)
  { styleForWrite().setPaddingRight(p);
    _s.setPaddingRight(p, Unit.PX);
    return this;
  }
  
  public int paddingTop()
  { Style s = styleForRead();
    if (s==null)
      return 0;
    return s.paddingTop();
  }

  public int paddingTopIfSet()
  { Style s = styleForRead();
    if (s==null)
      return Integer.MIN_VALUE;
    return s.paddingTopIfSet();
  }

  public int paddingBottom()
  { Style s = styleForRead();
    if (s==null)
      return 0;
    return s.paddingBottom();
  }

  public int paddingBottomIfSet()
  { Style s = styleForRead();
    if (s==null)
      return Integer.MIN_VALUE;
    return s.paddingBottomIfSet();
  }

  public int paddingLeft()
  { Style s = styleForRead();
    if (s==null)
      return 0;
    return s.paddingLeft();
  }

  public int paddingLeftIfSet()
  { Style s = styleForRead();
    if (s==null)
      return Integer.MIN_VALUE;
    return s.paddingLeftIfSet();
  }

  public int paddingRight()
  { Style s = styleForRead();
    if (s==null)
      return 0;
    return s.paddingRight();
  }

  public int paddingRightIfSet()
  { Style s = styleForRead();
    if (s==null)
      return Integer.MIN_VALUE;
    return s.paddingRightIfSet();
  }

  /**
   * Returns 0 when no style exists, the same default as the other numeric getters.
   */
  public double opacity()
  { Style s = styleForRead();
    if (s==null)
      return 0;
    return s.opacity();
  }

  public HasStyle setOpacity(double opacity)
  { styleForWrite().setOpacity(opacity);
    _s.setOpacity(opacity);
    return this;
  }
  
  public Image backgroundImage()
  { Style s = styleForRead();
    if (s==null)
      return null;
    return s.backgroundImage();
  }
  
  public HasStyle setBackgroundImage(Image image)
  { styleForWrite().setBackgroundImage(image);
    // The background image is applied through Image's helper on the raw element rather than
    // through the inline style handle.
    Image.applyToBackground(_e, image);
    return this;
  }

  public int borderRadiusTopLeft()
  { Style s = styleForRead();
    if (s==null)
      return 0;
    return s.borderRadiusTopLeft();
  }
  
  public int borderRadiusTopRight()
  { Style s = styleForRead();
    if (s==null)
      return 0;
    return s.borderRadiusTopRight();
  }
  
  public int borderRadiusBottomLeft()
  { Style s = styleForRead();
    if (s==null)
      return 0;
    return s.borderRadiusBottomLeft();
  }
  
  public int borderRadiusBottomRight()
  { Style s = styleForRead();
    if (s==null)
      return 0;
    return s.borderRadiusBottomRight();
  }

  /**
   * Border radius goes through the user-agent helper so the browser-specific form of the property
   * can be written; the single-value form applies one radius to every corner.
   */
  public HasStyle setBorderRadius(int r)
  { styleForWrite().setBorderRadius(r);
    UserAgentGUI.agent().setBorderRadius(_s, r);
    return this;
  }

  public HasStyle setBorderRadiusTopLeft(int r)
  { styleForWrite().setBorderRadiusTopLeft(r);
    // Per-corner radii pass pixels as the unit explicitly.
    UserAgentGUI.agent().setBorderRadiusTopLeft(_s, r, Unit.PX);
    return this;
  }
  
  public HasStyle setBorderRadiusTopRight(int r)
  { styleForWrite().setBorderRadiusTopRight(r);
    UserAgentGUI.agent().setBorderRadiusTopRight(_s, r, Unit.PX);
    return this;
  }
  
  public HasStyle setBorderRadiusBottomLeft(int r)
  { styleForWrite().setBorderRadiusBottomLeft(r);
    UserAgentGUI.agent().setBorderRadiusBottomLeft(_s, r, Unit.PX);
    return this;
  }

  public HasStyle setBorderRadiusBottomRight(int r)
  { styleForWrite().setBorderRadiusBottomRight(r);
    UserAgentGUI.agent().setBorderRadiusBottomRight(_s, r, Unit.PX);
    return this;
  }

  public HasStyle setBoxShadow(int hoffset, int voffset, int blurDistance, int spread, Colour colour)
  { styleForWrite().setBoxShadow(hoffset, voffset, blurDistance, spread, colour);
    // Box shadow also goes through the user-agent helper, with the colour passed as its HTML
    // string.
    UserAgentGUI.agent().setBoxShadow(_s, hoffset, voffset, blurDistance, spread, colour.toHTML());
    return this;
  }
  
  /**
   * A null BoxShadow removes the shadow; otherwise its parts are unpacked into the five-argument
   * setter, which records them as well.
   */
  public HasStyle setBoxShadow(BoxShadow bs)
  { if (bs==null)
      removeBoxShadow();
    else
      setBoxShadow(bs.horizontalOffset(), bs.verticalOffset(), bs.blurDistance(), bs.spread(), bs.colour());
    return this;
  }

  public HasStyle removeBoxShadow()
  { styleForWrite().removeBoxShadow();
    UserAgentGUI.agent().removeBoxShadow(_s);
    return this;
  }

  /**
   * Wrapping touches two CSS properties: true gives whiteSpace "normal" and wordWrap "break-word",
   * false gives "nowrap" and "normal".
   */
  public HasStyle setWordWrap(boolean wrap)
  { styleForWrite().setWordWrap(wrap);
    _s.setProperty("whiteSpace", wrap ? "normal" : "nowrap");
    _s.setProperty("wordWrap", wrap ? "break-word" : "normal");
    return this;
  }

  public HasStyle setWordBreak(WordBreak wordBreak)
  { styleForWrite().setWordBreak(wordBreak);
    // The CSS text comes from the enum's cssValue, e.g. BREAK_ALL becomes "break-all".
    _s.setProperty("wordBreak", wordBreak.cssValue());
    return this;
  }

  public HasStyle setCursor(Cursor c)
  { styleForWrite().setCursor(c);
    _s.setCursor(c);
    return this;
  }

  public HasStyle setOverflow(com.google.gwt.dom.client.Style.Overflow overflow)
  { styleForWrite().setOverflow(overflow);
    _s.setOverflow(overflow);
    return this;
  }

  public HasStyle setFontVariant(FontVariant variant)
  { styleForWrite().setFontVariant(variant);
    _s.setProperty("fontVariant", variant.cssValue());
    return this;
  }

  public HasStyle setTextTransform(TextTransform transform)
  { styleForWrite().setTextTransform(transform);
    _s.setProperty("textTransform", transform.cssValue());
    return this;
  }

  public HasStyle setTextShadow(int x,
                                int y,
                                int blurRadius,
                                Colour colour)
  { styleForWrite().setTextShadow(x, y, blurRadius, colour);
    UserAgentGUI.agent().setTextShadow(_s, x, y, blurRadius, colour.toHTML());
    return this;
  }

  public HasStyle setDisplay(Display display)
  { styleForWrite().setDisplay(display);
    // Display is written as a raw CSS property from the enum's own CSS value.
    _s.setProperty("display", display.getCssValue());
    return this;
  }

  public HasStyle setVerticalAlign(com.google.gwt.dom.client.Style.VerticalAlign align)
  { styleForWrite().setVerticalAlign(align);
    _s.setVerticalAlign(align);
    return this;
  }

  public HasStyle setTextAlign(com.google.gwt.dom.client.Style.TextAlign align)
  { styleForWrite().setTextAlign(align);
    _s.setTextAlign(align);
    return this;
  }

  public HasStyle setFloat(com.google.gwt.dom.client.Style.Float f)
  { styleForWrite().setFloat(f);
    _s.setFloat(f);
    return this;
  }

  public HasStyle setWhiteSpace(com.google.gwt.dom.client.Style.WhiteSpace whiteSpace)
  { styleForWrite().setWhiteSpace(whiteSpace);
    _s.setWhiteSpace(whiteSpace);
    return this;
  }

  /**
   * The argument is a percentage: 150 is written as line-height 150%.
   */
  public HasStyle setLineHeight(int pct)
  { styleForWrite().setLineHeight(pct);
    _s.setLineHeight(pct, Unit.PCT);
    return this;
  }

  /**
   * Unlike the other numeric getters, the default with no style is 1, not 0.
   */
  public int lineHeight()
  { Style s = styleForRead();
    if (s==null)
      return 1;
    return s.lineHeight();
  }

  public BoxSizing boxSizing()
  { Style s = styleForRead();
    if (s==null)
      return null;
    return s.boxSizing();
  }
  
  public HasStyle setBoxSizing(BoxSizing s)
  { styleForWrite().setBoxSizing(s);
    // Box sizing is applied through the user-agent helper.
    UserAgentGUI.agent().setBoxSizing(_s, s);
    return this;
  }
  
  /**
   * Integer.MIN_VALUE signals that there is no style to read a z-index from.
   */
  public int zIndex()
  { Style s = styleForRead();
    if (s==null)
      return Integer.MIN_VALUE;
    return s.zIndex();
  }
  
  // Recorded in the style and applied to the element.
  public HasStyle setOutline(int width, com.google.gwt.dom.client.Style.OutlineStyle s, Colour c)
  { styleForWrite().setOutline(width, s, c);
    // Outline formats the width, style and colour into one CSS outline value.
    _s.setProperty("outline", new Outline(width, s, c).cssValue());
    return this;
  }
}
