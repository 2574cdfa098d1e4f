package arc.gui.gwt.graphics.g2d.scene.util;

import arc.gui.gwt.graphics.g2d.scene.Point;

/**
 * Euclidean distances used by hit testing. The result is in the units of the arguments: pixels
 * for pixel points, canvas fractions for normalised points.
 */
public class Distance {

    public static double pointToPoint(double x1, double y1, double x2, double y2) {
        double dx = x2 - x1;
        double dy = y2 - y1;
        return Math.sqrt(dx * dx + dy * dy);
    }

    public static double pointToPoint(Point a, Point b) {
        return pointToPoint(a.x(), a.y(), b.x(), b.y());
    }

    /**
     * Distance from p to the segment from a to b: to the nearest point on the segment when the
     * perpendicular foot falls between a and b, otherwise to the nearer end. For example, the
     * segment (0,0)-(10,0) is 3 from (5,3) and 5 from (13,4).
     */
    public static double lineToPoint(Point a, Point b, Point p) {
        double dx = b.x() - a.x();
        double dy = b.y() - a.y();
        // Squared length; zero means a and b coincide, where the division below would be by zero.
        double len2 = dx * dx + dy * dy;
        if (len2 == 0) {
            return pointToPoint(a, p);
        }
        // Position of the foot of the perpendicular along the segment, 0 at a and 1 at b.
        double t = ((p.x() - a.x()) * dx + (p.y() - a.y()) * dy) / len2;
        // The foot lies before a, so a is the nearest point of the segment.
        if (t <= 0) {
            return pointToPoint(a, p);
        }
        // The foot lies beyond b, so b is the nearest point.
        if (t >= 1) {
            return pointToPoint(b, p);
        }
        // The foot lies within the segment, so the distance is to that point on it.
        return pointToPoint(a.x() + t * dx, a.y() + t * dy, p.x(), p.y());
    }

}
