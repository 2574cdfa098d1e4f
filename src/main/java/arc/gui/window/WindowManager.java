/*
 * Static entry point that forwards setBusy to a single GWTWindowManager instance, created when the
 * class loads.
 */
package arc.gui.window;

import arc.gui.gwt.window.GWTWindowManager;

public class WindowManager {

	private static WindowManagerImpl _wm = new GWTWindowManager();
	
	public static BusyEvent setBusy() {
		return _wm.setBusy();
	}
	
}
