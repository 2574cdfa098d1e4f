/*
 * Holds the font, fill, stroke, alignment and baseline settings for drawn text and pushes them
 * onto a Graphics2D in configure. The font setters also clear a cached font string, which
 * configure rebuilds only when it is missing. Fill, stroke, alignment and baseline are passed to
 * the context separately, so their setters leave that cache alone. The stroke colour is kept
 * twice, so a temporary colour such as a highlight can be set and later restored.
 */
package arc.gui.gwt.graphics.g2d.scene;

import arc.gui.gwt.colour.Colour;
import arc.gui.gwt.colour.RGB;
import arc.gui.gwt.graphics.g2d.Graphics2D;
import arc.gui.gwt.graphics.g2d.StrokeStyle;

public class TextStyle implements HasStroke, HasFill
{
    public static final int DEFAULT_FONT_SIZE = 10; // in pixels
    public static final String DEFAULT_FONT_FAMILY = "sans-serif";

    public enum Baseline
    {
        TOP, HANGING, MIDDLE, ALPHABETIC, IDEOGRAPHIC, BOTTOM;

        /**
         * Maps each constant to the lowercase keyword handed to Graphics2D.setTextBaseline; the
         * switch covers all six constants, so the trailing null is never returned for them.
         */
        private String htmlValue()
        {
            switch (this)
            {
            case TOP:
                return "top";
            case HANGING:
                return "hanging";
            case MIDDLE:
                return "middle";
            case ALPHABETIC:
                return "alphabetic";
            case IDEOGRAPHIC:
                return "ideographic";
            case BOTTOM:
                return "bottom";
            }
            return null;
        }
    }

    public enum Align
    {
        START, END, LEFT, RIGHT, CENTER;

        /**
         * Gives the keyword passed to Graphics2D.setTextAlign; the default alignment is LEFT,
         * giving "left".
         */
        private String htmlValue()
        {
            switch (this)
            {
            case START:
                return "start";
            case END:
                return "end";
            case LEFT:
                return "left";
            case RIGHT:
                return "right";
            case CENTER:
                return "center";
            }
            return null;
        }
    }

    public enum Style
    {
        NORMAL, ITALIC, OBLIQUE;

        private String htmlValue()
        {
            switch (this)
            {
            case NORMAL:
                return "normal";
            case ITALIC:
                return "italic";
            case OBLIQUE:
                return "oblique";
            }
            return null;
        }
    }

    public enum Variant
    {
        NORMAL, SMALL_CAPS;

        /**
         * Unlike Style, the variant is turned into its keyword here before it goes into the font
         * string, so SMALL_CAPS becomes "small-caps".
         */
        private String htmlValue()
        {
            switch (this)
            {
            case NORMAL:
                return "normal";
            case SMALL_CAPS:
                return "small-caps";
            }
            return null;
        }
    }

    public enum Weight
    {
        NORMAL, BOLD;

        /**
         * Numeric font weight: NORMAL is 400 and BOLD is 700, and the fallback after the switch is
         * also 400.
         */
        public int value()
        {
            switch (this)
            {
            case NORMAL:
                return 400;
            case BOLD:
                return 700;
            }
            return 400;
        }
    }

    private int    _fontSize      = DEFAULT_FONT_SIZE;
    private String _fontFamily    = DEFAULT_FONT_FAMILY;
    /**
     * Stored as an int rather than a Weight so setFontWeight(int) can also hold in-between weights
     * such as 300 or 600.
     */
    private int    _fontWeight    = Weight.NORMAL.value();
    private Style  _fontStyle     = Style.NORMAL;
    private Variant _fontVariant  = Variant.NORMAL;
    private String _font          = null;                 // Cached font string, rebuilt when null
    private Colour _fill          = new RGB(0, 0, 0);
    /**
     * A null stroke means no outline: hasStroke returns false and configure skips every stroke
     * setting.
     */
    private Colour _stroke        = null;
    private int _strokeWidth      = 1;
    private StrokeStyle _strokeStyle;
    /**
     * The colour last given to setStrokeColour; restoreStrokeColour copies it back into _stroke
     * after a temporary colour.
     */
    private Colour _originalStroke;
    private Align _align          = Align.LEFT;
    private Baseline _baseLine    = Baseline.MIDDLE;

    public boolean hasFill()
    {
        if (_fill == null)
            return false;
        return true;
    }

    public boolean hasStroke()
    {
        if (_stroke == null)
            return false;
        return true;
    }

    public void setFontSize(int px)
    {
        _fontSize = px;
        // Clearing the cache makes the next configure rebuild the font string; without it the old
        // size would still be drawn.
        _font = null;
    }

    public void setFontFamily(String fontFamily)
    {
        _fontFamily = fontFamily;
        _font = null;
    }

    public void setFontStyle(Style style)
    {
        _fontStyle = style;
        _font = null;
    }

    public void setFontWeight(Weight weight)
    {
        _fontWeight = weight.value();
        _font = null;
    }

    /**
     * Accepts only the nine multiples of 100 from 100 to 900. Any other value, such as 450 or 0,
     * throws AssertionError explicitly, whether or not JVM assertions are enabled, and the stored
     * weight stays as it was.
     */
    public void setFontWeight(int weight)
    {
        // check
        switch (weight)
        {
        case 100:
        case 200:
        case 300:
        case 400:
        case 500:
        case 600:
        case 700:
        case 800:
        case 900:
            break;
        default:
            throw new AssertionError("Font weight must be one of: [100,200,300,400,500,600,700,800,900]");
        }
        _fontWeight = weight;
        _font = null;
    }

    public void setFontVariant(Variant variant)
    {
        _fontVariant = variant;
        _font = null;
    }

    @Override
    public void setFillColour(Colour c)
    {
        // Unlike the font setters, this does not touch the font cache. A null fill makes hasFill
        // false, but configure still passes it on to the context.
        _fill = c;
    }

    @Override
    public void setStrokeWidth(int w)
    {
        _strokeWidth = w;
    }

    @Override
    public void setStrokeColour(Colour c)
    {
        // Both fields are set so that a later restoreStrokeColour goes back to this colour and not
        // to an earlier one.
        _originalStroke = c;
        _stroke = c;
    }

    @Override
    public void setStrokeStyle(StrokeStyle s)
    {
        _strokeStyle = s;
    }

    public void setAlignment(Align align)
    {
        _align = align;
    }

    public void setBaseline(Baseline baseline)
    {
        _baseLine = baseline;
    }

    protected void configure(Graphics2D gc)
    {
        if (_font == null)
        {
            // Built in the order weight, style, variant, size with "px", then family, separated by
            // spaces. With weight 700, size 12 and family "serif", the string starts with "700 "
            // and ends with "12px serif".
            _font = _fontWeight+" "+_fontStyle+" "+_fontVariant.htmlValue()+" "+_fontSize+"px "+_fontFamily;
        }
        gc.setTextFont(_font);
        gc.setFillColour(_fill);
        // Stroke width and style are sent only with a stroke colour; when there is none, the
        // context keeps whatever stroke settings it already had.
        if (_stroke != null)
        {
            gc.setStrokeColour(_stroke);
            gc.setStrokeWidth(_strokeWidth);
            gc.setStrokeStyle(_strokeStyle);
        }
        // A null alignment or baseline leaves the context's current value unchanged.
        if (_align != null)
        {
            gc.setTextAlign(_align.htmlValue());
        }
        if (_baseLine != null)
        {
            gc.setTextBaseline(_baseLine.htmlValue());
        }
    }

    @Override
    public int strokeWidth()
    {
        return _strokeWidth;
    }

    @Override
    public Colour strokeColour()
    {
        return _stroke;
    }

    @Override
    public StrokeStyle strokeStyle()
    {
        return _strokeStyle;
    }

    @Override
    public void setTemporaryStrokeColour(Colour c)
    {
        // Only _stroke changes, so _originalStroke still holds the colour that restoreStrokeColour
        // brings back.
        _stroke = c;
    }

    @Override
    public void restoreStrokeColour()
    {
        _stroke = _originalStroke;
    }
}
