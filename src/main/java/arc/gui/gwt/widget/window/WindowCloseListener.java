/*
 * Single-method callback interface whose closed call receives the affected Window.
 */
package arc.gui.gwt.widget.window;

public interface WindowCloseListener {

	public void closed(Window window);

}
