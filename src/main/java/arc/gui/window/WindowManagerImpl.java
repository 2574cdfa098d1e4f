/*
 * Contract that WindowManager delegates to; the BusyEvent from setBusy is passed back unchanged to
 * its callers.
 */
package arc.gui.window;

public interface WindowManagerImpl {

	BusyEvent setBusy();
	
}
