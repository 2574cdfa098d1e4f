/*
 * Creates point markers of a chosen style at a given position, all with the shared default radius.
 */
package arc.gui.gwt.graphics.g2d.scene.editor;

import arc.gui.gwt.graphics.g2d.scene.PointBullseye;
import arc.gui.gwt.graphics.g2d.scene.PointBullseyeCrossed;
import arc.gui.gwt.graphics.g2d.scene.PointCircle;

public class PointFactory<T> {

    /**
     * Not final, so a change here affects every point created afterwards.
     */
    static public int DEFAULT_RADIUS = 8;
    public enum PointType {
        BULLSEYE,
        BULLSEYE_CROSSED,
        POINT_CIRCLE,
        DEFAULT
    }

    /**
     * DEFAULT, like any type not matched above, gives a bullseye; a null type throws
     * NullPointerException at the first equals call.
     */
    public static <T> PointCircle<T> getPoint(double x, double y, PointType type) {
        if (type.equals(PointType.BULLSEYE)) {
            return new PointBullseye<>(x, y, DEFAULT_RADIUS);

        } else if (type.equals(PointType.BULLSEYE_CROSSED)) {
            return new PointBullseyeCrossed<>(x, y, DEFAULT_RADIUS);

        } else if (type.equals(PointType.POINT_CIRCLE)) {
            return new PointCircle<>(x, y, DEFAULT_RADIUS);

        } else {
            return new PointBullseye<>(x, y, DEFAULT_RADIUS);
        }
    }
}
