/*
 * Maps each scroll policy to the directions that get a scroll bar: AUTO enables both, like BOTH,
 * and NONE enables neither.
 */
package arc.gui.gwt.widget.scroll;

public enum ScrollPolicy {
    NONE, VERTICAL, HORIZONTAL, BOTH, AUTO;

    public boolean scrollVertical() {
        switch (this) {
            case VERTICAL:
            case BOTH:
            case AUTO:
                return true;
        }
        return false;
    }

    public boolean scrollHorizontal() {
        switch (this) {
            case BOTH:
            case AUTO:
            case HORIZONTAL:
                return true;
        }
        return false;
    }

}
