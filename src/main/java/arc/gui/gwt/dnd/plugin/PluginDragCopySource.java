/*
 * Adapts a widget and a fixed Transferable into a CopyDragSource, so that PluginDragListener can
 * drive a drag described by a PluginTransferWidget. Mouse handlers are attached as DOM handlers on
 * the wrapped widget, and every request for drag data returns the same Transferable.
 */
package arc.gui.gwt.dnd.plugin;

import arc.gui.gwt.dnd.CopyDragSource;
import arc.gui.gwt.dnd.Transferable;

import com.google.gwt.event.dom.client.MouseDownEvent;
import com.google.gwt.event.dom.client.MouseDownHandler;
import com.google.gwt.event.dom.client.MouseMoveEvent;
import com.google.gwt.event.dom.client.MouseMoveHandler;
import com.google.gwt.event.dom.client.MouseUpEvent;
import com.google.gwt.event.dom.client.MouseUpHandler;
import com.google.gwt.event.shared.GwtEvent;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.ui.Widget;

/**
 * Plugin-specific drag copy source.
 * 
 * 
 */
class PluginDragCopySource implements CopyDragSource {

    private Widget _w;
    
    private Transferable _t;
    
    
    public PluginDragCopySource(Widget w, Transferable t){
        _w = w;
        _t = t;
    }
    
    @Override
    public HandlerRegistration addMouseDownHandler(MouseDownHandler handler) {
        return _w.addDomHandler(handler, MouseDownEvent.getType());
    }

    public void fireEvent(GwtEvent<?> event) {
        _w.fireEvent(event);
    }
    
    @Override
    public HandlerRegistration addMouseMoveHandler(MouseMoveHandler handler) {
        return _w.addDomHandler(handler, MouseMoveEvent.getType());
    }

    @Override
    public HandlerRegistration addMouseUpHandler(MouseUpHandler handler) {
        return _w.addDomHandler(handler, MouseUpEvent.getType());
    }

    /**
     * Any mouse press on the widget starts a drag, because the event is not inspected.
     */
    @Override
    public boolean isDragDown(MouseDownEvent event) {
        return true;
    }

    @Override
    public boolean willBeDropped() {
        return true;
    }

    @Override
    public Widget widget() {
        return _w;
    }

    /**
     * The event is ignored, so callers may pass null, as PluginDragListener.takeOver does.
     */
    @Override
    public Transferable transferable(Event e) {
        return _t;
    }

}
