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
            // The origin moves out by sw but the size grows by sw only once, so the area extends
            // just sw past the rectangle on the right and bottom.
            w += sw;
            h += sw;
        }

        if (fillColour() != null) {
            gc.setFillColour(fillColour());
            // Clearing the rectangle after filling the whole canvas leaves the mask colour only
            // around it and makes the inside transparent.
            gc.fillRect(0, 0, gw, gh);
            gc.clearRect(x, y, w, h);

        }
        gc.setStrokeWidth(sw);
        gc.setStrokeColour(strokeColour());
        gc.strokeRect(x, y, w, h);
    }
}
