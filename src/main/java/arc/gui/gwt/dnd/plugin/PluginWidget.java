/*
 * Presents an existing DOM element as a bare GWT Widget.
 */
package arc.gui.gwt.dnd.plugin;

import com.google.gwt.user.client.Element;
import com.google.gwt.user.client.ui.Widget;

class PluginWidget extends Widget {

	public PluginWidget(Element el) {

		setElement(el);
	}
}
