package arc.gui.gwt.graphics;

/**
 * An immutable position in whole pixels, e.g. the screen position of a widget being animated.
 */
public class Point {

    /**
     * Fields are set only in the constructor, which keeps instances immutable.
     */
    private int _x;
    private int _y;

    public Point(int x, int y) {
        _x = x;
        _y = y;
    }

    public int x() {
        return _x;
    }

    public int y() {
        return _y;
    }

}
