package arc.gui.gwt.widget;

import com.google.gwt.event.dom.client.FocusHandler;

/** An object that can hold the key focus for the application.
 *
 */

public interface CanHaveFocus {

	/** This is what actually implements the focus handler */

	void addFocusHandler(FocusHandler handler);


}
