package arc.gui.gwt.graphics.g2d.scene.util;

import arc.gui.gwt.graphics.g2d.scene.Point;

/**
 * Intersection tests between line segments, used to keep edited polygons from crossing
 * themselves.
 */
public class Intersection {

    /**
     * True if the segment a1-a2 and the segment b1-b2 share at least one point, counting a
     * crossing, an end touching the other segment and collinear overlap.
     */
    public static boolean linesIntersect(Point a1, Point a2, Point b1, Point b2) {
        // o1 and o2 place b's ends relative to the line through a; o3 and o4 place a's ends
        // relative to the line through b.
        int o1 = orientation(a1, a2, b1);
        int o2 = orientation(a1, a2, b2);
        int o3 = orientation(b1, b2, a1);
        int o4 = orientation(b1, b2, a2);
        // Each segment's ends lie on opposite sides of the other's line: a proper crossing.
        if (o1 != o2 && o3 != o4 && o1 != 0 && o2 != 0 && o3 != 0 && o4 != 0) {
            return true;
        }
        // Otherwise they only meet where an end lies on the other segment.
        return (o1 == 0 && onSegment(a1, a2, b1)) || (o2 == 0 && onSegment(a1, a2, b2))
                || (o3 == 0 && onSegment(b1, b2, a1)) || (o4 == 0 && onSegment(b1, b2, a2));
    }

    /**
     * Sign of the turn p -> q -> r: 1 for one side, -1 for the other and 0 when collinear.
     */
    private static int orientation(Point p, Point q, Point r) {
        // Cross product of p->q and p->r; it is compared with 0 exactly, so nearly collinear
        // points count as turning.
        double c = (q.x() - p.x()) * (r.y() - p.y()) - (q.y() - p.y()) * (r.x() - p.x());
        if (c > 0) {
            return 1;
        }
        if (c < 0) {
            return -1;
        }
        return 0;
    }

    /**
     * For r collinear with p-q: whether r lies within the box spanned by p and q.
     */
    private static boolean onSegment(Point p, Point q, Point r) {
        // Only meaningful once orientation has given 0, because the box test alone also accepts
        // points off the line.
        return r.x() >= Math.min(p.x(), q.x()) && r.x() <= Math.max(p.x(), q.x())
                && r.y() >= Math.min(p.y(), q.y()) && r.y() <= Math.max(p.y(), q.y());
    }

}
