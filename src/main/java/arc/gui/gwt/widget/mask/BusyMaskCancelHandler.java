/*
 * Called when the Cancel button under a busy mask's status is pressed.
 */
package arc.gui.gwt.widget.mask;

public interface BusyMaskCancelHandler {

	public void cancel();
	
}
