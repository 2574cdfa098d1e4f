/*
 * Fallback for unrecognised browsers that keeps the base styling but leaves selection settings
 * untouched.
 */
package arc.gui.gwt.widget.browser;

import arc.gui.gwt.widget.Selectable;

import com.google.gwt.dom.client.Element;

public class UnknownGUI extends UserAgentGUI {
	
	public final static UnknownGUI INSTANCE = new UnknownGUI();
	@Override
	public void setSelectable(Element e,Selectable ss) {
		// noop
	}
}
