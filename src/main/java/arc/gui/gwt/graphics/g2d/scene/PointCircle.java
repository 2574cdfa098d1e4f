/*
 * Circle whose center is also exposed as point(), which returns the same Point object.
 */
package arc.gui.gwt.graphics.g2d.scene;

public class PointCircle<T> extends Circle<T> {

    public PointCircle(final double x, final double y, final int radius) {
        super(x, y, radius);
    }

    public Point point() {
        return center();
    }

}
