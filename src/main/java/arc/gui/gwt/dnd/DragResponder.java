package arc.gui.gwt.dnd;

import arc.gui.gwt.widget.BaseWidget;

import com.google.gwt.dom.client.EventTarget;

public interface DragResponder {

    /**
     * Returns the responder for this position, which may be a nested child, or null.
     */
    public BaseWidget widget();

    /**
     * Returns the drag responder at the specified mouse position. Can return null if does not respond.
     */
    public DragResponder dragResponderAt(int mouseStartX, int mouseStartY, EventTarget target);
}
