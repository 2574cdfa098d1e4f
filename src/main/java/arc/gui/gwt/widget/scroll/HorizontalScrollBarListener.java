/*
 * Marker for scroll bar listeners meant for horizontal bars; it adds no methods.
 */
package arc.gui.gwt.widget.scroll;

public interface HorizontalScrollBarListener extends ScrollBarListener {

}
