/*
 * Holds a rectangle as long coordinates and offers a separate point-in-box test.
 */
package arc.gui.gwt.graphics;

public class Rectangle {

    private long _x, _y, _w, _h;

    public Rectangle(long x, long y, long w, long h) {
        _x = x;
        _y = y;
        _w = w;
        _h = h;
    }

    public long x() {
        return _x;
    }

    public long y() {
        return _y;
    }

    public long width() {
        return _w;
    }

    public long height() {
        return _h;
    }

    /**
     * Bounds are inclusive on all sides, so with x running from 0 to 10 a point at x 10 counts as
     * inside.
     */
    public static boolean intersects(int x1, int y1, int x2, int y2, int px,  int py) {
        if (px < x1) {
            return false;
        }
        if (px > x2) {
            return false;
        }
        if (py < y1) {
            return false;
        }
        if (py > y2) {
            return false;
        }
        return true;

    }

}
