/*
 * Handle returned by WindowManager.setBusy for reporting status, as text or a widget, and for
 * clearing it with notBusy.
 */
package arc.gui.window;

import com.google.gwt.user.client.ui.Widget;

public interface BusyEvent {
	
	void setBusyStatus(String status);
	
	void setBusyStatus(Widget status);
	
	void notBusy();

}
