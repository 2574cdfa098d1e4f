package arc.gui.gwt.graphics.g2d;

import arc.gui.gwt.colour.Colour;

import com.google.gwt.user.client.ui.Widget;

/**
 * A 2D drawing surface in pixels, with the origin at the top left. Paths are built with beginPath,
 * moveTo, lineTo and closePath, then drawn with stroke or fill in the current colours, widths,
 * dash style and composite operation.
 */
public interface Graphics2D
{
    /**
     * False where the browser cannot draw 2D graphics.
     */
    boolean isSupported();

    /**
     * Size in pixels; offscreenGraphics gives a surface of this same size.
     */
    int width();
    int height();

    /**
     * Resizes the surface, which clears it; returns false when the size was already that.
     */
    boolean resizeTo(int width, int height);

    /**
     * The widget showing this surface, or null if it is not shown.
     */
    Widget widget();

    void setVisible(boolean visible);
    void focus();

    /**
     * Colours, widths, alpha and the composite operation apply to drawing done after they are set,
     * and save keeps them as part of the state.
     */
    void setStrokeColour(Colour c);
    void setFillColour(Colour c);
    void setStrokeWidth(double w);
    void setLineWidth(double w);

    /**
     * Whether setStrokeStyle has any effect (dashed lines are supported).
     */
    boolean supportsStrokeStyle();

    /**
     * A null style leaves the current style unchanged.
     */
    void setStrokeStyle(StrokeStyle s);

    /**
     * alpha is an opacity from 0, transparent, to 1, opaque, applied to later drawing.
     */
    void setGlobalAlpha(double alpha);
    void setCompositeOperation(CompositeOperation op);

    void strokeRect(double x, double y, double width, double height);
    void fillRect(double x, double y, double width, double height);
    void strokeCircle(double x, double y, double radius);
    void fillCircle(double x, double y, double radius);

    /**
     * Draws rings around (x, y) with a filled centre, and a cross through it when crossed.
     */
    void drawBullseye(double x, double y, double radius, boolean crossed);

    /**
     * Clears the whole surface.
     */
    void clear();
    /**
     * Clears only the given rectangle, unlike clear, which clears the whole surface.
     */
    void clearRect(double x, double y, double width, double height);

    /**
     * Makes what was drawn visible, where drawing is buffered.
     */
    void flush();

    /**
     * stroke, fill and clip all work on the current path, so a new shape starts with beginPath.
     */
    void beginPath();
    void moveTo(double x, double y);
    void lineTo(double x, double y);
    void closePath();
    void stroke();
    void fill();

    /**
     * Restricts later drawing to the current path.
     */
    void clip();

    /**
     * save and restore push and pop the drawing state (colours, widths, clip and so on).
     */
    void save();
    /**
     * Each restore undoes the state changes since the matching save.
     */
    void restore();

    /**
     * Font, alignment and baseline affect any fillText, strokeText or measureText made afterwards.
     */
    void setTextFont(String font);
    void setTextAlign(String align);
    void setTextBaseline(String baseline);
    void fillText(double x, double y, String text);
    void strokeText(double x, double y, String text);
    /**
     * The result depends on the font set at the time of the call.
     */
    TextMetrics measureText(String text);

    /**
     * Draws the source rectangle (sx, sy, sw, sh) of the image into the destination rectangle
     * (dx, dy, dw, dh) with the given opacity; an image not yet loaded is drawn when it loads.
     */
    void drawImage(GraphicsImage i, double sx, double sy, double sw, double sh, double dx, double dy, double dw, double dh, double alpha);

    /**
     * A surface of the same size that is not shown, for composing a drawing before it is copied
     * here with drawOffscreenGraphics; null where there is none.
     */
    Graphics2D offscreenGraphics();

    /**
     * Copies the offscreen surface onto this one with the current alpha, then clears it.
     */
    void drawOffscreenGraphics();
}
