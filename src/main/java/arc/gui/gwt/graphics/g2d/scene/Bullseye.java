/*
 * Circle subtype that adds no behaviour; it draws, hit-tests and bounds exactly like Circle.
 */
package arc.gui.gwt.graphics.g2d.scene;

public class Bullseye<T> extends Circle<T> {

    public Bullseye(final double x, final double y, final int radius) {
        super(x, y, radius);
    }

}
