/*
 * PointCircle variant drawn as a bullseye, passing true as the last drawBullseye argument where
 * PointBullseye passes false; fill and stroke both use the stroke colour, and nothing is drawn
 * when the stroke width is zero or less.
 */
package arc.gui.gwt.graphics.g2d.scene;

import arc.gui.gwt.graphics.g2d.Graphics2D;

public class PointBullseyeCrossed<T> extends PointCircle<T> {

    public PointBullseyeCrossed(final double x, final double y, final int radius) {
        super(x, y, radius);
    }

    @Override
    public void render(final Graphics2D gc, final boolean pathOnly) {
        final int gw = gc.width();
        final int gh = gc.height();
        final int x = (int)(center().x() * gw);
        final int y = (int)(center().y() * gh);
        if (strokeWidth() > 0) {
            gc.setFillColour(strokeColour());
            gc.setStrokeColour(strokeColour());
            gc.setStrokeWidth(strokeWidth());
            gc.setStrokeStyle(strokeStyle());
            gc.drawBullseye(x, y, radius(), true);
        }
    }

}
