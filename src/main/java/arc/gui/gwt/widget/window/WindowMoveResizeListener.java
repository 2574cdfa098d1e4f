/*
 * Single-method callback interface whose movedOrResized call receives the affected Window.
 */
package arc.gui.gwt.widget.window;

public interface WindowMoveResizeListener {

	public void movedOrResized(Window window);

}
