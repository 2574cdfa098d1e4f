/*
 * Maps each modifier to the matching key flag of a native event, so multiSelectEvent reports
 * whether that key was held.
 */
package arc.gui.gwt.widget.event;

import com.google.gwt.dom.client.NativeEvent;

public enum MultiSelectModifier {
	SHIFT, CTRL, ALT, META;
	
	public boolean multiSelectEvent(NativeEvent ne) {
		switch(this) {
		case SHIFT:
			return ne.getShiftKey();
		case CTRL:
			return ne.getCtrlKey();
		case ALT:
			return ne.getAltKey();
		case META:
			return ne.getMetaKey();
		default:
			return false;
		}
	}
}
