/*
 * Polygon whose one-argument render traces the closed outline and strokes it under SOURCE_OUT
 * compositing. It does not fill. It overloads rather than overrides render, so the inherited
 * two-argument render still draws an ordinary polygon.
 */
package arc.gui.gwt.graphics.g2d.scene;

import arc.gui.gwt.graphics.g2d.CompositeOperation;
import arc.gui.gwt.graphics.g2d.Graphics2D;

import java.util.List;

public class PolygonMask extends Polygon {

    public PolygonMask(List<Point> points) {
        super(points);
    }

    public void render(Graphics2D gc) {
        int gw = gc.width();
        int gh = gc.height();

        // save and restore keep the composite mode and stroke settings from leaking into later
        // drawing.
        gc.save();

        if (fillColour() != null) {
        }

        gc.setCompositeOperation(CompositeOperation.SOURCE_OUT);
        gc.beginPath();
        List<Point> points = points();
        // The list needs at least one point, because get(0) is called without a size check.
        Point ip = points.get(0);
        int ix = (int) (ip.x() * gw);
        int iy = (int) (ip.y() * gh);
        gc.moveTo(ix, iy);
        boolean first = true;
        for (Point p : points) {
            if (first) {
                first = false;
                continue;
            }
            int px = (int) (p.x() * gw);
            int py = (int) (p.y() * gh);
            gc.lineTo(px, py);
        }
        gc.lineTo(ix, iy);
        gc.closePath();

        if (fillColour() != null) {
        }

        gc.setStrokeWidth(strokeWidth());
        gc.setStrokeColour(strokeColour());
        gc.stroke();

        gc.restore();

    }

    @Override
    public PrepareRequest prepare(Graphics2D gc, GraphicsObjectReadyHandler rh) {
        rh.ready();
        return null;
    }
}
