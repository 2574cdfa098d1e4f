package arc.gui.gwt.dnd;

import arc.gui.gwt.widget.BaseWidget;

import com.google.gwt.dom.client.EventTarget;

/**
 * A {@link DropTarget} widget.
 * 
 */
public class WidgetDropTarget implements DropTarget {

    /**
     * The witget.
     * 
     */
    private BaseWidget _w;

    /**
     * The drop handler.
     * 
     */
    private DropHandler _dh;

    /**
     * The drag responder.
     * 
     */
    private DragResponder _dr;

    /**
     * Constructor.
     * 
     * @param w
     *            The target widget.
     * @param dh
     *            The {@link DropHandler}.
     */
    public WidgetDropTarget(BaseWidget w, DropHandler dh) {

        // When the drop handler also implements DragResponder it answers drag events; otherwise
        // dragResponderAt falls back to this target.
        this(w, dh, (dh instanceof DragResponder) ? ((DragResponder) dh) : null);
    }

    /**
     * Constructor.
     * 
     * @param w
     *            The target widget.
     * @param dh
     *            The {@link DropHandler}.
     * @param dr
     *            The {@link DragResponder}.
     */
    public WidgetDropTarget(BaseWidget w, DropHandler dh, DragResponder dr) {

        _w = w;
        _dh = dh;
        _dr = dr;
    }

    /**
     * Overrides the equals() method.
     * 
     */
    @Override
    public boolean equals(Object o) {

        // Equality depends only on the widget, so two targets on the same widget with different
        // handlers compare equal.
        if (o instanceof WidgetDropTarget) {
            WidgetDropTarget wdt = (WidgetDropTarget) o;
            return widget().equals(wdt.widget());
        }
        return false;
    }

    /**
     * Returns the {@link DropHandler}.
     * 
     */
    public DropHandler dropHandler() {

        return _dh;
    }

    /**
     * Sets the {@link DropHandler}.
     * 
     * @param dh
     *            The drop handler.
     */
    protected void setDropHandler(DropHandler dh) {

        _dh = dh;
    }

    /**
     * Sets the drag responder.
     * 
     * @param dr
     *            The drag responder.
     */
    protected void setDragResponder(DragResponder dr) {

        _dr = dr;
    }

    /**
     * Returns this widget or the configured drag responder.
     * 
     */
    public DragResponder dragResponderAt(int x, int y, EventTarget target) {

        // Position and event target are ignored, so the same responder answers anywhere over the
        // widget.
        return (_dr == null) ? this : _dr;
    }

    /**
     * Returns the widget containing this drop target.
     * 
     */
    public BaseWidget widget() {

        return _w;
    }

}
