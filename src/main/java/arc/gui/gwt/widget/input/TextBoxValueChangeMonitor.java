/*
 * Debounces edits to a text box: each edit marks the monitor dirty and restarts one timer, and
 * when the timer runs out the box's value is fired as a ValueChangeEvent. Edits are caught through
 * input and propertychange events where the user agent supports input events, and otherwise
 * through key handlers. The dirty flag is cleared when the event fires or on cancel.
 */
package arc.gui.gwt.widget.input;

import arc.mf.client.util.StringUtil;
import arc.mf.client.util.UserAgent;

import com.google.gwt.dom.client.Element;
import com.google.gwt.event.dom.client.KeyCodes;
import com.google.gwt.event.dom.client.KeyDownEvent;
import com.google.gwt.event.dom.client.KeyDownHandler;
import com.google.gwt.event.dom.client.KeyPressEvent;
import com.google.gwt.event.dom.client.KeyPressHandler;
import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.user.client.Timer;
import com.google.gwt.user.client.ui.TextBoxBase;

/**
 * Monitors a text box and signals a change if no further 
 * changes occur within a certain time frame. 
 * 
 *
 */
public class TextBoxValueChangeMonitor {

    private TextBoxBase _tb;
    private Timer _t;
    private int _delay;
    private boolean _dirty;
    
    protected TextBoxValueChangeMonitor(TextBoxBase tb, int delay) {

        _tb = tb;
        _delay = delay;

        _t = new Timer() {
          @Override
          public void run() {
              fireChangeEvent();
          }
        };
        
        if (UserAgent.agent().supportInputEvent()) {
            addInputHandler(_tb.getElement(), this);
        } else {
            addKeyPressHandlers(tb);
        }

    }
    
    private void fireChangeEvent() {
        // A timer run after cancel has cleared the flag fires nothing.
        if (!_dirty) {
            return;
        }
        _dirty = false;
        String val = StringUtil.nullIfEmpty(_tb.getValue());
        ValueChangeEvent.fire(_tb, val);
    }
    
    
    public boolean pressedKeySinceLastChange() {
        return _dirty;
    }
    
    private void addKeyPressHandlers(TextBoxBase tb) {

        tb.addKeyPressHandler(new KeyPressHandler() {

            @Override
            public void onKeyPress(KeyPressEvent event) {
                
                int nkc = event.getNativeEvent().getKeyCode();
                
                switch(nkc) {
                // Enter neither marks the box dirty nor restarts the countdown.
                case KeyCodes.KEY_ENTER:
                    return;
                default:
                    pressedSomeKey();
                }
            }
            
        });
        
        // in special case we don't get key press event so add a
        // key down even handler as well for delete keys. 
        tb.addKeyDownHandler(new KeyDownHandler() {
            
            @Override
            public void onKeyDown(KeyDownEvent event) {
            
                int nkc = event.getNativeKeyCode();
                
                switch(nkc) {
                case KeyCodes.KEY_DELETE:
                case KeyCodes.KEY_BACKSPACE:
                    pressedSomeKey();
                }
                
            }            
        });
    }    
 
    /**
     * Only later edits use the new delay; a countdown already scheduled keeps the old one.
     */
    protected void setDelay(int d) {
        _delay = d;
    }
    
    protected void cancel() {
        if (_dirty) {
            _dirty = false;
            _t.cancel();
        }
    }
    
    private void pressedSomeKey() {
        // Scheduling a pending GWT Timer restarts it, so with a 500 ms delay and keys at 0 and 300
        // ms the event fires once, at 800 ms.
        _t.schedule(_delay);
        _dirty = true;
    }    
    
    private static void handleInputEvent(final TextBoxValueChangeMonitor cm) {
        cm.pressedSomeKey();
    }

    /**
     * Sets the handlers through the oninput and onpropertychange properties, replacing any handler
     * already held there, and wraps the callback in $entry so it runs as a GWT entry point.
     */
    private static native void addInputHandler(Element el, 
            final TextBoxValueChangeMonitor cm) /*-{

        var f = function() {
            $entry(@arc.gui.gwt.widget.input.TextBoxValueChangeMonitor::handleInputEvent(Larc/gui/gwt/widget/input/TextBoxValueChangeMonitor;)(cm));
        };
        el.oninput = f;
        el.onpropertychange = f;

    }-*/;
    
}
