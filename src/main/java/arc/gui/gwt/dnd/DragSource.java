/*
 * Widget that can start a drag. isDragDown decides whether a mouse-down begins one, willBeDropped
 * whether drop targets are checked during moves, and its mouse events drive DragListener.
 */
package arc.gui.gwt.dnd;

import com.google.gwt.event.dom.client.HasMouseDownHandlers;
import com.google.gwt.event.dom.client.HasMouseMoveHandlers;
import com.google.gwt.event.dom.client.HasMouseUpHandlers;
import com.google.gwt.event.dom.client.MouseDownEvent;
import com.google.gwt.user.client.ui.Widget;

public interface DragSource extends HasMouseDownHandlers, HasMouseMoveHandlers, HasMouseUpHandlers {

    public boolean isDragDown(MouseDownEvent event);

    public boolean willBeDropped();

    public Widget widget();
}
