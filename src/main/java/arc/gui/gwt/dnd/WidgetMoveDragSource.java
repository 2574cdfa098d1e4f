package arc.gui.gwt.dnd;

import arc.gui.gwt.widget.BaseWidget;

import com.google.gwt.dom.client.Style;
import com.google.gwt.event.dom.client.MouseDownEvent;
import com.google.gwt.event.dom.client.MouseDownHandler;
import com.google.gwt.event.dom.client.MouseMoveEvent;
import com.google.gwt.event.dom.client.MouseMoveHandler;
import com.google.gwt.event.dom.client.MouseUpEvent;
import com.google.gwt.event.dom.client.MouseUpHandler;
import com.google.gwt.event.shared.GwtEvent;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.user.client.ui.Widget;

/**
 * 
 * A wrapper around a GWT widget that can be moved.
 * 
 */
public class WidgetMoveDragSource extends BaseWidget implements MoveDragSource {

    /**
     * Constraint on moving horizontally.
     * 
     */
    private boolean _dx;

    /**
     * Constraint on moving vertically.
     * 
     */
    private boolean _dy;

    /**
     * The x coordinate.
     * 
     */
    private int _x;

    /**
     * The y coordinate.
     * 
     */
    private int _y;

    /**
     * Constructor. The widget (source) is moved horizontally and vertically.
     * 
     * @param w
     *            The source widget.
     */
    public WidgetMoveDragSource(Widget w) {

        this(w, true, true);
    }

    /**
     * Constructor.
     * 
     * @param w
     *            The source widget.
     * @param dx
     *            When true, moving horizontally is allowed.
     * @param dy
     *            When true, moving vertically is allowed.
     */
    public WidgetMoveDragSource(Widget w, boolean dx, boolean dy) {

        super();

        // The wrapped widget's element becomes this widget's element, and moveTo restyles it
        // directly.
        initWidget(w);

        _dx = dx;
        _dy = dy;

        // Called last, once the wrapped widget and both axis flags are in place.
        DragAndDrop.makeDraggable(this);
    }

    /**
     * Casts this as a {@link Widget}.
     * 
     */
    public Widget widget() {

        return this;
    }

    /**
     * Adds a mouse down handler.
     * 
     */
    public HandlerRegistration addMouseDownHandler(MouseDownHandler handler) {

        return super.addDomHandler(handler, MouseDownEvent.getType());
    }

    /**
     * Fires an event. This is a wrapper around the <code>super</code> method call.
     * 
     */
    public void fireEvent(GwtEvent<?> event) {

        super.fireEvent(event);
    }

    /**
     * Adds a mouse move handler.
     * 
     */
    public HandlerRegistration addMouseMoveHandler(MouseMoveHandler handler) {

        return super.addDomHandler(handler, MouseMoveEvent.getType());
    }

    /**
     * Adds a mouse up handler.
     * 
     */
    public HandlerRegistration addMouseUpHandler(MouseUpHandler handler) {

        return super.addDomHandler(handler, MouseUpEvent.getType());
    }

    /**
     * Moves the widget to the position specified <code<x</code> and <code>y</code> defined in
     * screen coordinates.
     * 
     */
    public void moveTo(int x, int y) {

        Style s = getElement().getStyle();

        // A disabled axis leaves its existing style value untouched.
        if (_dx) {
            // Left is the pointer x minus the grab offset. With _x 50 and x 180 this sets left
            // to 130px.
            s.setLeft(x - _x, Style.Unit.PX);
        }

        if (_dy) {
            s.setTop(y - _y, Style.Unit.PX);
        }
    }

    /**
     * Initiates a drag.
     * 
     */
    public Style.Cursor beginDrag(int x, int y) {

        // Pointer minus the widget's position in its parent. A press at x=150 on a widget
        // whose left is 100 gives _x=50. moveTo relies on beginDrag having set these; before that
        // they are 0.
        _x = x - getElement().getOffsetLeft();
        _y = y - getElement().getOffsetTop();

        // Cursor shown for the whole drag.
        return Style.Cursor.MOVE;
    }

    /**
     * Ends a drag.
     * 
     */
    public void endDrag() {

        // nothing
    }

    /**
     * Returns true.
     * 
     */
    public boolean isDragDown(MouseDownEvent event) {

        return true;
    }

    @Override
    public boolean willBeDropped() {
        // The widget itself is moved, so it is never handed to a drop target.
        return false;
    }

}
