/*
 * Callback interface that receives paired begin and end calls for a Window.
 */
package arc.gui.gwt.widget.window;

public interface WindowMoveOrResizeListener {

	public void beginMoveOrResize(Window window);
	
	public void endMoveOrResize(Window window);

}
