package arc.gui.gwt.graphics.g2d.scene;

/**
 * A mutable point. Shapes hold their points as fractions of the canvas size (0 to 1), and hit
 * tests use pixel points. Points are compared by identity: shapes, edit handles and undo
 * operations share the same instances and update them in place with set.
 */
public class Point {

    private double _x;
    private double _y;

    public Point(double x, double y) {
        _x = x;
        _y = y;
    }

    public double x() {
        return _x;
    }

    public double y() {
        return _y;
    }

    /**
     * Changes every shape, handle and undo operation that shares this instance.
     */
    public void set(double x, double y) {
        _x = x;
        _y = y;
    }

    /**
     * Returns a new point in pixels for a canvas of the given size, cut to whole pixels as the
     * shapes are drawn. For example, (0.5, 0.25) on 200x100 gives (100, 25).
     */
    public Point scaleTo(int width, int height) {
        // The cast truncates towards zero, so 0.999 on a width of 200 gives 199, not 200.
        return new Point((int) (_x * width), (int) (_y * height));
    }

}
