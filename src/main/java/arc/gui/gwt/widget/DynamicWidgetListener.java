/*
 * DynamicWidget calls changed with itself each time its held widget is set.
 */
package arc.gui.gwt.widget;

import com.google.gwt.user.client.ui.Widget;

public interface DynamicWidgetListener {
	
	public void changed(Widget w);

}
