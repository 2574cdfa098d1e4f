/*
 * Holds three distances from a point to a shape: to the shape itself, to its center and to its
 * border, and ranks them so hit tests can pick the nearest object.
 */
package arc.gui.gwt.graphics.g2d.scene;

public class HitDistance {

    private double _object;
    private double _center;
    private double _border;

    public HitDistance(final double object, final double center, final double border) {
        _object = object;
        _center = center;
        _border = border;
    }

    public double object() {
        return _object;
    }

    public double center() {
        return _center;
    }

    /**
     * Shortest distance to the border. If 0, the point is within a stroke.
     */
    public double border() {
        return _border;
    }

    /**
     * Compares object distance first, then border, then center; a at object 0, center 5, border 3
     * beats b at 0, 2, 4 because border 3 is less than 4.
     */
    public boolean isCloserThan(final HitDistance hd) {
        if (object() < hd.object()) {
            return true;
        } else if (object() > hd.object()) {
            return false;
        } else if (border() < hd.border()) {
            return true;
        } else if (border() > hd.border()) {
            return false;
        } else if (center() < hd.center()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * On a full tie b is returned.
     */
    public static HitDistance closerOf(final HitDistance a, final HitDistance b) {
        if (a.isCloserThan(b))
            return a;
        else
            return b;
    }

    public String toString() {
        return "object=" + _object + ", center=" + _center + ", border=" + _border;
    }

}
