package arc.gui.gwt.dnd;

import com.google.gwt.dom.client.Style;
import com.google.gwt.event.dom.client.MouseDownEvent;

/**
 * Implemented by objects representing items that can be dragged
 */
public interface DragHandler {

	/**
	 * Return true if mde is ok for dragging
	 */
	public boolean isDragDown(MouseDownEvent mde);

	/**
	 * Checks whether this data item would be dropped upon the mouse
	 * release.
	 */
	public boolean willBeDropped();

	/**
	 * For DnD, notifies the object that a drag begins at (x,y); returns
	 * the cursor to show during the drag.
	 */
	public Style.Cursor beginDrag(int x, int y);

	/**
	 * Notifies the object of the new drag coordinates.
	 */
	public void moveTo(int x, int y);

	/**
	 * For DnD, notifies the object that the drag has ended
	 */
	public void endDrag();
}
