/*
 * Turns a data value, given a context object, into a display widget.
 */
package arc.gui.gwt.widget.format;

import arc.gui.gwt.widget.BaseWidget;

public interface WidgetFormatter<C, T> {
	
	BaseWidget format(C context, T data);
}
