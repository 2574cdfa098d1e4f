/*
 * Drag source that moves itself with the pointer instead of showing a proxy; DragListener calls
 * its beginDrag, moveTo and endDrag.
 */
package arc.gui.gwt.dnd;

public interface MoveDragSource extends DragSource, DragHandler {

}
