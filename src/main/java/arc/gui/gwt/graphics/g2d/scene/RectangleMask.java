package arc.gui.gwt.graphics.g2d.scene;

import arc.gui.gwt.graphics.g2d.Graphics2D;

/**
 * A rectangle mask is rendered to an area around the rectangle that is filled with {@link #fillColour()}. It is
 * assumed the mask is rendered last, on top of everything below it.
 */
public class RectangleMask extends Rectangle {

    /**
     * Constructor.
     * @param x rectangle's x ratio position relative to the parent's width.
     * @param y rectangle's y ratio position relative to the parent's height.
     * @param width rectangle's x ratio size relative to the parent's width.
     * @param height rectangle's y ratio size relative to the parent's height.
     */
    public RectangleMask(double x, double y, double width, double height) {
        super(x, y, width, height);
    }

    /**
     * Renders the mask around this rectangle.
     * @param gc the graphics context
     */
    public void render(Graphics2D gc) {
        int gw = gc.width();
        int gh = gc.height();
        int x = (int)(x() * gw);
        int y = (int)(y() * gh);
        int w = (int)(width() * gw);
        int h = (int)(height() * gh);

        int sw = strokeWidth();
        if (strokeOuter()) {
            x -= sw;
            y -= sw;
            // The origin moves out by sw and the size grows by sw on both sides, so the area extends
            // sw past the rectangle on every edge.
            w += 2 * sw;
            h += 2 * sw;
        }

        if (fillColour() != null) {
            gc.setFillColour(fillColour());
            // Filling only the areas around the rectangle leaves the mask colour only
            // around it and keeps the inside showing what is below.
            gc.fillRect(0, 0, gw, y);
            gc.fillRect(0, y + h, gw, gh - y - h);
            gc.fillRect(0, y, x, h);
            gc.fillRect(x + w, y, gw - x - w, h);

        }
        gc.setStrokeWidth(sw);
        gc.setStrokeColour(strokeColour());
        gc.strokeRect(x, y, w, h);
    }
}
