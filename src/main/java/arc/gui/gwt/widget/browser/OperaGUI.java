/*
 * Controls text selection in Opera through the element's unselectable property. It is turned on
 * only for NONE and off for every other setting, and all other styling comes from the base
 * helpers.
 */
package arc.gui.gwt.widget.browser;

import arc.gui.gwt.widget.Selectable;

import com.google.gwt.dom.client.Element;

public class OperaGUI extends UserAgentGUI {
	
	public final static OperaGUI INSTANCE = new OperaGUI();
	
	@Override
	public void setSelectable(Element e,Selectable ss) {

		switch(ss) {
		case NONE:
			e.setPropertyString("unselectable", "on");
			break;
		default:
			e.setPropertyString("unselectable", "off");
			break;
		}

	}
}
