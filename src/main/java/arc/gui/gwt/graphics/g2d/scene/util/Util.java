/*
 * Converts pixel coordinates to fractions of the canvas size; a negative value is taken from the
 * far edge, so x of -50 on a 200-wide canvas gives -0.25 and then 0.75.
 */
package arc.gui.gwt.graphics.g2d.scene.util;

import arc.gui.gwt.graphics.g2d.Graphics2D;
import arc.gui.gwt.graphics.g2d.scene.Point;

public class Util {
    public static Point normalised(Graphics2D gc, int x, int y) {
        double nx = (double)x / gc.width();
        double ny = (double)y / gc.height();
        if (nx<0d) {
            nx = 1d+nx;
        }
        if (ny<0d) {
            ny = 1d+ny;
        }
        return new Point(nx,ny);
    }
}
