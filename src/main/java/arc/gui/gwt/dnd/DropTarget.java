/*
 * Responder that accepts drops through its handler; a null handler rejects them all.
 */
package arc.gui.gwt.dnd;

public interface DropTarget extends DragResponder {

    public DropHandler dropHandler();

}
