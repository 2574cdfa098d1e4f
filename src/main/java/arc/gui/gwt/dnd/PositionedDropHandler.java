package arc.gui.gwt.dnd;

import arc.gui.gwt.widget.BaseWidget;

import java.util.List;

/**
 * As DropHandler but allows a drop at a specific point
 */
public abstract class PositionedDropHandler implements DropHandler {

    public void drop(BaseWidget target, List<Object> data, DropListener dl) {
        // Calls without a point pass -1,-1.
        drop(target, -1, -1, data, dl);
    }

    public abstract void drop(BaseWidget target, int x, int y, List<Object> data, DropListener dl);
}
