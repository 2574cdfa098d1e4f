package arc.gui.gwt.dnd;

import arc.gui.gwt.widget.BaseWidget;

import com.google.gwt.event.dom.client.MouseDownEvent;
import com.google.gwt.event.dom.client.MouseDownHandler;
import com.google.gwt.event.dom.client.MouseMoveHandler;
import com.google.gwt.event.dom.client.MouseUpHandler;
import com.google.gwt.event.shared.GwtEvent;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.user.client.ui.Widget;

/**
 * A widget being a source of data for a drag operation. This widget has no built-in drag and drop
 * functionality.
 * 
 * 
 * 
 */
public abstract class WidgetCopyDragSource<T> implements CopyDragSource<T> {

    /**
     * The widget from where the data is initiated.
     * 
     */
    private BaseWidget _w;

    /**
     * Constructor.
     * 
     * @param w
     *            The widget to be used as a source of data.
     */
    public WidgetCopyDragSource(BaseWidget w) {

        // Every other method delegates to this widget, so it must not be null.
        _w = w;
    }

    /**
     * This method should always return true.
     * 
     */
    public boolean isDragDown(MouseDownEvent event) {

        // Every mouse down starts a drag; no button or modifier is checked.
        return true;
    }

    /**
     * Returns the widget.
     * 
     */
    public Widget widget() {

        return _w;
    }

    /**
     * Registers a mouse down handler on the source widget.
     * 
     */
    public HandlerRegistration addMouseDownHandler(MouseDownHandler handler) {
        // Unlike the move and up handlers, this goes through the two-argument overload with false.
        return _w.addMouseDownHandler(handler, false);
    }

    /**
     * Fires an event.
     * 
     */
    public void fireEvent(GwtEvent<?> event) {

        _w.fireEvent(event);
    }

    /**
     * Adds a mouse move handler on the source widget.
     * 
     */
    public HandlerRegistration addMouseMoveHandler(MouseMoveHandler handler) {

        return _w.addMouseMoveHandler(handler);
    }

    /**
     * Adds a mouse up handler on the source widget.
     * 
     */
    public HandlerRegistration addMouseUpHandler(MouseUpHandler handler) {

        return _w.addMouseUpHandler(handler);
    }

    /**
     * Returns true.
     * 
     */
    public boolean willBeDropped() {

        // A copy source's data is always offered to a drop target, unlike WidgetMoveDragSource,
        // which returns false.
        return true;
    }

}
