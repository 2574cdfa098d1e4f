/*
 * Single-method callback interface whose broughtToFront call receives the Window concerned.
 */
package arc.gui.gwt.widget.window;

public interface WindowStackingListener {

    public void broughtToFront(Window window);

}
