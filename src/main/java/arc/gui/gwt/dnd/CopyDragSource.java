package arc.gui.gwt.dnd;

/**
 * A component which can be dragged, and which can also produce transferable data.
 */
public interface CopyDragSource<T> extends DragSource, TransferableFactory {
}
