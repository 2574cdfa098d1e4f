/*
 * Open chain of points that is stroked but never closed or filled. Its static hit helper gives
 * distances to the nearest segment, with the stroke width as tolerance, and Polygon uses it for
 * its outline.
 */
package arc.gui.gwt.graphics.g2d.scene;

import arc.gui.gwt.graphics.g2d.Graphics2D;
import arc.gui.gwt.graphics.g2d.scene.util.Distance;

import java.util.List;

public class Polyline<T> extends Polybased<T> implements EditableGraphicsObject<T>, HasStroke {

    public Polyline(List<Point> points) {
        super(points);
    }

    @Override
    public void render(Graphics2D gc, boolean pathOnly) {
        int gw = gc.width();
        int gh = gc.height();
        Point ip = points().get(0);
        int ix = (int) (ip.x() * gw);
        int iy = (int) (ip.y() * gh);
        if (points().size() == 1) {
            // A single point only gets a 2x2 pixel rectangle path here, and it is not stroked.
            Rectangle.createPath(gc, ix - 1, iy - 1, ix + 1, iy + 1);
        } else {
            gc.beginPath();
            gc.moveTo(ix, iy);
            boolean first = true;
            for (Point p : points()) {
                if (first) {
                    first = false;
                    continue;
                }
                int px = (int) (p.x() * gw);
                int py = (int) (p.y() * gh);
                gc.lineTo(px, py);
            }
            gc.setLineWidth(strokeWidth());
            gc.setStrokeColour(strokeColour());
            gc.setStrokeStyle(strokeStyle());
            gc.stroke();
        }
    }

    @Override
    public PrepareRequest prepare(Graphics2D gc, GraphicsObjectReadyHandler rh) {
        rh.ready();
        return null;
    }

    @Override
    public boolean fixedBoundingBox() {
        return true;
    }

    @Override
    public HitDistance hit(Graphics2D gc, int px, int py) {
        if (points().size() == 1) {
            return boundingBox(gc).hit(gc, px, py);
        }
        return hit(gc, points(), px, py, strokeWidth());
    }

    /**
     * Takes the smallest pixel distance d from (px, py) to any segment. It returns an object and
     * border distance of max(d - tolerance, 0) and a centre distance of d. For example, d=14 with
     * tolerance 10 gives (4, 14, 4). An empty list returns null, and a single vertex leaves d at
     * Double.MAX_VALUE.
     */
    public static HitDistance hit(Graphics2D gc, List<Point> vertices, int px, int py, int tolerance) {
        int gw = gc.width();
        int gh = gc.height();
        if (vertices.isEmpty()) {
            return null;
        }
        Point p = new Point(px, py);
        double hd = Double.MAX_VALUE;
        for (int i = 1; i < vertices.size(); i++) {
            Point a = vertices.get(i - 1).scaleTo(gw, gh);
            Point b = vertices.get(i).scaleTo(gw, gh);
            double d = Distance.lineToPoint(a, b, p);
            if (d < hd) {
                hd = d;
            }
        }
        // Points within the tolerance band of the line count as a direct hit, with distance 0.
        double adjusted = hd - tolerance < 0 ? 0.0 : hd - tolerance;
        return new HitDistance(adjusted, hd, adjusted);
    }

}
