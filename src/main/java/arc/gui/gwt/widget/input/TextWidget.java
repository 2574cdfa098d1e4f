/*
 * Wraps a GWT text box as a container widget, passing most calls straight to the box and adding
 * three pieces of state on top: an initial value used for change tracking and reset, an optional
 * debounce monitor that fires value change events after typing pauses, and an optional registry of
 * state change listeners. Empty text is reported as null by value(), and the comparison against
 * the initial value treats empty text as unchanged when no initial value was set. Monitoring is
 * off until enableValueMonitoring is called and is switched off again when the widget is detached.
 */
package arc.gui.gwt.widget.input;

import arc.gui.gwt.widget.CanHaveFocus;
import arc.gui.gwt.widget.ContainerWidget;
import arc.gui.gwt.widget.filter.KeyPressFilter;
import arc.mf.client.util.CanBeBaselined;
import arc.mf.client.util.CanChange;
import arc.mf.client.util.ObjectUtil;
import arc.mf.client.util.StateChangeListener;
import arc.mf.client.util.StateChangeListenerRegistry;
import arc.mf.client.util.StringUtil;

import com.google.gwt.core.client.JavaScriptObject;
import com.google.gwt.core.client.JsArrayInteger;
import com.google.gwt.dom.client.NativeEvent;
import com.google.gwt.event.dom.client.BlurHandler;
import com.google.gwt.event.dom.client.FocusHandler;
import com.google.gwt.event.dom.client.KeyCodes;
import com.google.gwt.event.dom.client.KeyPressEvent;
import com.google.gwt.event.dom.client.KeyPressHandler;
import com.google.gwt.event.dom.client.MouseWheelHandler;
import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.ui.TextBoxBase;
import com.google.gwt.user.client.ui.ValueBoxBase;

public abstract class TextWidget<T extends TextBoxBase> extends ContainerWidget implements
        CanChange, CanBeBaselined, CanHaveFocus {

    /**
     * Milliseconds of typing pause before a monitored change fires, used when no delay is given.
     */
    public static final int DEFAULT_CHANGE_DELAY = 500;

    private T _tb;    
    private TextBoxValueChangeMonitor _vcm;
    private String _initialValue;
    private StateChangeListenerRegistry _scl;
    
    protected TextWidget(T tb) {
        _tb = tb;
        _vcm = null;
    }
    
    protected T textBox() {
        return _tb;
    }

    @Override
    public boolean changed() {
        // Equal values, including both null, mean unchanged.
        if (ObjectUtil.equals(_initialValue, _tb.getValue())) {
            return false;
        }
        // A null initial value with text that StringUtil.isSet does not accept also counts as
        // unchanged, so a box that was never given a value and is still blank is not dirty; an
        // initial "a" with empty text is changed.
        if(_initialValue==null && !StringUtil.isSet(_tb.getValue())){
            return false;
        }
        return true;
    }

    @Override
    public void updateInitialValues() {
        // Takes the current text as the new baseline for changed() and reset().
        _initialValue = _tb.getValue();
    }

    @Override
    public void reset() {
        // Restores the baseline without firing value change events.
        this.setValue(_initialValue);
    }

    
    public void setInitialValue(String value) {
        _initialValue = value;
        this.setValue(_initialValue);
    }
    
    public boolean hasValue() {
        if(value()==null) return false;
        return true;
    }
 
    /**
     * Empty text becomes null, so callers test only for null; hasValue relies on this.
     */
    public String value() {
        String v = _tb.getValue();
        if (v == null) {
            return v;
        }
        if (v.length() == 0) {
            return null;
        }
        return v;
    }

    public void setCursorPos(int pos) {
        _tb.setCursorPos(pos);
    }

    public int getCursorPos() {
        return _tb.getCursorPos();
    }

    /**
     * Sets the text without firing a ValueChangeEvent.
     */
    public void setValue(String value) {
        _tb.setValue(value, false);
    }

    public void setValue(String value, boolean fireEvents) {
        _tb.setValue(value, fireEvents);
    }

    public void selectAll() {
        _tb.selectAll();
    }

    public void addFocusHandler(FocusHandler handler) {
        _tb.addFocusHandler(handler);
    }

    public void addBlurHandler(BlurHandler handler) {
        _tb.addBlurHandler(handler);
    }
    
    public void addKeyPressFilter(final KeyPressFilter kpf) {
        _tb.addKeyPressHandler(new KeyPressHandler() {
            @Override
            public void onKeyPress(KeyPressEvent event) {
                NativeEvent ne = event.getNativeEvent();
                // In a keypress of a character the key code is that character ('.' is 46, as
                // DELETE), so only a keypress with no char code is an editing or navigation key.
                // Those always pass, whatever the filter says.
                int kc = ne.getCharCode() == 0 ? ne.getKeyCode() : 0;
                switch (kc) {
                case KeyCodes.KEY_TAB:
                case KeyCodes.KEY_BACKSPACE:
                case KeyCodes.KEY_HOME:
                case KeyCodes.KEY_END:
                case KeyCodes.KEY_LEFT:
                case KeyCodes.KEY_RIGHT:
                case KeyCodes.KEY_DELETE:
                    break;
                default:
                    // For a key that is neither listed above nor a character, c is 0 and the
                    // filter still decides.
                    char c = event.getCharCode();
                    // Ctrl or Meta with C or V always pass so copy and paste keep working.
                    if ((ne.getCtrlKey() || ne.getMetaKey())
                            && (c == 'c' || c == 'C' || c == 'v' || c == 'V')) {
                        break;
                    }
                    // The filter is given the current text, before the new character is added,
                    // less the selected text, which the character replaces.
                    if (!kpf.allow(valueLessSelection(), c)) {
                        event.stopPropagation();
                        // preventDefault keeps the character out of the box; stopPropagation keeps
                        // the event from bubbling to enclosing elements.
                        event.preventDefault();
                        break;
                    }
                }
            }
        });
    }

    /**
     * Removes the selected span, taken as starting at the cursor position: for "12345" with the
     * cursor at 1 and 2 characters selected, the result is "1" + "45" = "145", and selecting the
     * whole text gives null.
     */
    private String valueLessSelection() {
        String v = value();
        int n = _tb.getSelectionLength();
        if (v == null || n <= 0) {
            return v;
        }
        int p = _tb.getCursorPos();
        v = v.substring(0, p) + v.substring(p + n);
        return v.length() == 0 ? null : v;
    }

    public void addValueChangeHandler(ValueChangeHandler<String> handler) {
        _tb.addValueChangeHandler(handler);
    }

    public void addMouseWheelHandler(MouseWheelHandler handler) {
        _tb.addMouseWheelHandler(handler);
    }

    
    public boolean isEnabled() {
        return _tb.isEnabled();
    }

    @Override
    public void enable() {
        setEnabled(true);
    }

    @Override
    public void disable() {
        setEnabled(false);
    }

    public void setEnabled(boolean enabled) {
        _tb.setEnabled(enabled);
    }

    public void setFocus(boolean focused) {
        _tb.setFocus(focused);
    }

    public void setAlignment(ValueBoxBase.TextAlignment align) {
        _tb.setAlignment(align);
    }

    public void setReadOnly(boolean readOnly) {
        // Sets the DOM readOnly property on this widget's element, then calls the style hook for
        // the new state.
        DOM.setElementPropertyBoolean(getElement(), "readOnly", readOnly);
        if (readOnly) {
            applyReadOnlyStyle();
        } else {
            removeReadOnlyStyle();
        }
    }

    /**
     * Apply read-only style. This method is called when {@link #setReadOnly(boolean)} is called 
     * with true parameter. Extensions can override {@link #removeReadOnlyStyle()} to remove theirs custom
     * style.
     */
    protected void applyReadOnlyStyle() {
    }

    /**
     * Remove read-only style. This method is called when {@link #setReadOnly(boolean)} is called 
     * with false parameter. Extensions can override {@link #applyReadOnlyStyle()} to apply theirs 
     * custom style.
     */
    protected void removeReadOnlyStyle() {
    }
    
    public void fireValueChange() {
        // Cancelling first drops any pending debounced change, so the monitor does not fire a
        // second event for the same edit.
        if(_vcm!=null) {
            _vcm.cancel();
        }
        ValueChangeEvent.fire(_tb, this.value());
    }

    public void enableValueMonitoring() {
        enableValueMonitoring(DEFAULT_CHANGE_DELAY);
    }

    public void enableValueMonitoring(int delay) {
        // The monitor is created once; later calls only change the delay, which takes effect on
        // the next edit.
        if (_vcm == null) {
            _vcm = new TextBoxValueChangeMonitor(_tb, delay);
        } else {
            _vcm.setDelay(delay);
        }
    }

    public boolean monitoredValueChanged() {
        if (_vcm == null) {
            return false;
        }
        // True while an edit is waiting for its debounced event.
        return _vcm.pressedKeySinceLastChange();
    }

    public void cancelMonitoredValueChange() {
        if (_vcm == null) {
            return;
        }
        _vcm.cancel();
    }

    public void disableValueMonitoring() {
        if (_vcm == null) {
            return;
        }
        // Cancelling before dropping the monitor keeps its timer from firing an event afterwards.
        _vcm.cancel();
        _vcm = null;
    }
    
    public void cancelKey(){
        _tb.cancelKey();
    }
    
    @Override
    protected void onAttach() {
        super.onAttach();
    }
    
    @Override
    protected void onDetach() {
        super.onDetach();        
        // Detaching stops monitoring, so a widget that is attached again needs
        // enableValueMonitoring called again.
        disableValueMonitoring();
    }
    
    public void addChangeListener(StateChangeListener listener) {
        // The registry is made on the first listener; removing before any add does nothing.
        if(_scl==null) {
            _scl = new StateChangeListenerRegistry();
        }
        _scl.add(listener);
    }
    
    public void removeChangeListener(StateChangeListener listener) {
        if(_scl==null) return;
        _scl.remove(listener);
    }
    
    /**
     * Returns the focus offset then the anchor offset of the window's current selection, or 0 and
     * 0 when the browser offers neither selection API.
     */
    public int[] getCaretOffset(){
        JsArrayInteger offset=getCaretOffset(getElement());
        int[]offsetArray={offset.get(0), offset.get(1)};
        return offsetArray;
    }
    
    private native static JsArrayInteger getCaretOffset(JavaScriptObject containerEl) /*-{
        var selection = null;
        if (typeof $wnd.getSelection != "undefined") {
            selection = $wnd.getSelection();
        } else if (typeof $wnd.document.selection != "undefined") {
            selection = $wnd.document.selection.createRange();
        }
        if(selection !== null)
           return [selection.focusOffset,selection.anchorOffset];
        return [0,0];
    }-*/;
}
