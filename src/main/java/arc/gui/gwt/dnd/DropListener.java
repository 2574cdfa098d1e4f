/*
 * Callback with a drop's final check; DragListener uses it to hide or fly back the proxy.
 */
package arc.gui.gwt.dnd;

public interface DropListener {

    public void dropped(DropCheck dc);
}
