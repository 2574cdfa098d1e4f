/*
 * Contract for widgets whose box sizing, typography, borders, spacing, shadows and layout
 * properties can be set, many of them also read. Every setter returns HasStyle, which lets calls
 * be chained. Font variant, text transform, box and text shadow, word wrap and break, white space,
 * cursor, overflow, display, alignment, float and outline have setters only.
 */
package arc.gui.gwt.style;

import arc.gui.gwt.colour.Colour;
import arc.gui.gwt.widget.image.Image;
import arc.gui.gwt.widget.style.BoxSizing;
import arc.gui.gwt.widget.style.Display;

import com.google.gwt.dom.client.Style.BorderStyle;
import com.google.gwt.dom.client.Style.Cursor;
import com.google.gwt.dom.client.Style.Float;
import com.google.gwt.dom.client.Style.FontStyle;
import com.google.gwt.dom.client.Style.FontWeight;
import com.google.gwt.dom.client.Style.OutlineStyle;
import com.google.gwt.dom.client.Style.Overflow;
import com.google.gwt.dom.client.Style.TextAlign;
import com.google.gwt.dom.client.Style.VerticalAlign;
import com.google.gwt.dom.client.Style.WhiteSpace;

public interface HasStyle {

    public BoxSizing boxSizing();

    public HasStyle setBoxSizing(BoxSizing s);

    public Colour foregroundColour();

    public HasStyle setForegroundColour(Colour c);

    public Colour backgroundColour();

    public HasStyle setBackgroundColour(Colour c);

    public int fontSize();

    public HasStyle setFontSize(int fs);

    public String fontFamily();

    public HasStyle setFontFamily(String family);

    public FontStyle fontStyle();

    public HasStyle setFontStyle(FontStyle fs);

    public FontWeight fontWeight();

    public HasStyle setFontWeight(FontWeight fw);

    public HasStyle setFontVariant(FontVariant fv);

    public HasStyle setTextTransform(TextTransform tt);

    public HasStyle setLineHeight(int lh);

    public int lineHeight();

    /**
     * Per-side borders come back as Border objects, while the width getters below return only the
     * pixel width as an int.
     */
    public Border borderTop();

    public Border borderBottom();

    public Border borderLeft();

    public Border borderRight();

    public int borderTopWidth();

    public int borderBottomWidth();

    public int borderLeftWidth();

    public int borderRightWidth();

    /**
     * This two-argument form takes no BorderStyle, unlike the form below and the per-side setters.
     */
    public HasStyle setBorder(int width, Colour colour);

    public HasStyle setBorder(int width, BorderStyle style, Colour colour);

    public HasStyle setBorderColour(Colour c);

    public HasStyle setBorderLeft(int width, BorderStyle style, Colour colour);

    public HasStyle setBorderRight(int width, BorderStyle style, Colour colour);

    public HasStyle setBorderTop(int width, BorderStyle style, Colour colour);

    public HasStyle setBorderBottom(int width, BorderStyle style, Colour colour);

    public HasStyle removeBorder();

    public HasStyle removeBorderLeft();

    public HasStyle removeBorderRight();

    public HasStyle removeBorderTop();

    public HasStyle removeBorderBottom();

    /**
     * Radii are read per corner; setBorderRadius takes a single radius, and each corner also has
     * its own setter.
     */
    public int borderRadiusTopLeft();

    public int borderRadiusTopRight();

    public int borderRadiusBottomLeft();

    public int borderRadiusBottomRight();

    public HasStyle setBorderRadius(int radius);

    public HasStyle setBorderRadiusTopLeft(int radius);

    public HasStyle setBorderRadiusTopRight(int radius);

    public HasStyle setBorderRadiusBottomLeft(int radius);

    public HasStyle setBorderRadiusBottomRight(int radius);

    /**
     * Margins and padding are int values per side, each with a single-value setter plus a setter
     * and getter for each side.
     */
    public HasStyle setMargin(int margin);

    public HasStyle setMarginTop(int margin);

    public HasStyle setMarginBottom(int margin);

    public HasStyle setMarginLeft(int margin);

    public HasStyle setMarginRight(int margin);

    public int marginTop();

    public int marginBottom();

    public int marginLeft();

    public int marginRight();

    public HasStyle setPadding(int padding);

    public HasStyle setPaddingTop(int padding);

    public HasStyle setPaddingBottom(int padding);

    public HasStyle setPaddingLeft(int padding);

    public HasStyle setPaddingRight(int padding);

    public int paddingTop();

    public int paddingBottom();

    public int paddingLeft();

    public int paddingRight();

    /**
     * Opacity is a double, unlike the int-valued properties around it.
     */
    public double opacity();

    public HasStyle setOpacity(double o);

    /**
     * The background takes a plain Image; the BackgroundImage class, with its repeat mode, is not
     * used by this interface.
     */
    public Image backgroundImage();

    public HasStyle setBackgroundImage(Image i);

    /**
     * The parameter list matches the BoxShadow constructor; the overload below takes a BoxShadow
     * object, which can also carry an inset shadow.
     */
    public HasStyle setBoxShadow(int hoffset, int voffset, int blurDistance,
            int spread, Colour colour);

    public HasStyle setBoxShadow(BoxShadow bs);

    public HasStyle removeBoxShadow();

    /**
     * Unlike box shadow, text shadow takes no spread parameter.
     */
    public HasStyle setTextShadow(int hoffset, int yoffset, int blurDistance,
            Colour textShadow);

    public HasStyle setWordWrap(boolean wordwrap);

    public HasStyle setWordBreak(WordBreak wb);

    public HasStyle setWhiteSpace(WhiteSpace ws);

    public HasStyle setCursor(Cursor cursor);

    public HasStyle setOverflow(Overflow overflow);

    public HasStyle setDisplay(Display display);

    public HasStyle setTextAlign(TextAlign align);

    public HasStyle setVerticalAlign(VerticalAlign align);

    public HasStyle setFloat(Float f);

    /**
     * The parameters follow the Outline constructor: width, OutlineStyle and colour.
     */
    public HasStyle setOutline(int width, OutlineStyle style, Colour colour);

}
