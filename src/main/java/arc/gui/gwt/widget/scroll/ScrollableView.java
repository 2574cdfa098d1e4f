/*
 * Defines content that a scroll panel moves: it exposes its widget, accepts sizes, and is told
 * which region to show along with the direction of travel on each axis.
 */
package arc.gui.gwt.widget.scroll;

import arc.gui.gwt.widget.Resizeable;

import com.google.gwt.user.client.ui.Widget;

public interface ScrollableView extends Resizeable {
    public enum Direction {CONSTANT, DECREASING, INCREASING;
        /**
         * Only the sign matters: -5 gives DECREASING, 0 gives CONSTANT and 3 gives INCREASING.
         */
        public static Direction forDelta(long d) {
            if (d < 0) {
                return DECREASING;
            }
            if (d > 0) {
                return INCREASING;
            }
            return CONSTANT;
        }
    };

    Widget widget();

    void setWidth(int w);

    void setHeight(int height);

    void scrollTo(long left, long top, int width, int height, Direction horz, Direction vert);
}
