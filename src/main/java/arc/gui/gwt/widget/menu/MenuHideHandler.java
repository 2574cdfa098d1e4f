/*
 * Called after an action menu popup has closed and its base hidden handling has run.
 */
package arc.gui.gwt.widget.menu;

public interface MenuHideHandler {

	public void hidden();
	
}
