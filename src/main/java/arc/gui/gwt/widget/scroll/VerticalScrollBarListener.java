/*
 * Marks scroll bar listeners meant for vertical bars; it adds no methods.
 */
package arc.gui.gwt.widget.scroll;

public interface VerticalScrollBarListener extends ScrollBarListener
{
}
