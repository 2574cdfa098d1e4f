/*
 * Callback handed to the Window.setBusy overloads, invoked through its single cancel method.
 */
package arc.gui.window;

public interface BusyCancelHandler {

	void cancel();
	
}
