/*
 * Clickable image that switches between an enabled and a disabled state, swapping its picture and
 * background colour and informing registered listeners. The click handler installed in the
 * constructor calls toggle. toggle routes to enable or disable, which notify listeners unless told
 * not to; reset never notifies. disableToggle suspends clicks and sets an opacity without changing
 * the current state. The frame is sized once to the larger width and height of the two images.
 */
package arc.gui.gwt.widget;

import arc.gui.gwt.colour.Colour;
import arc.gui.gwt.colour.RGB;
import arc.gui.gwt.widget.image.PictureFrame;
import arc.gui.image.Image;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;

import java.util.List;
import java.util.Vector;

public class Toggle extends PictureFrame {

    public static enum Type {
        SWITCH;
        
        /**
         * Each call builds a new Image. enabled() uses the down picture and disabled() uses the up
         * picture.
         */
        public arc.gui.image.Image enabled() {
            switch (this) {
            case SWITCH:
                return new arc.gui.image.Image("resources/images/ToggleSwitchDown.png",12L,18L);
            default:
                return null;
            }
        }
        
        public arc.gui.image.Image disabled() {
            switch (this) {
            case SWITCH:
                return new arc.gui.image.Image("resources/images/ToggleSwitchUp.png",12L,18L);
            default:
                return null;
            }
        }

    }
    
    public static final Colour COLOUR_ENABLED = RGB.GREY_666;    
    public static final Colour COLOUR_DISABLED = RGB.GREY_AAA;    
    
    private Image _enabledImage;
    private Image _disabledImage;
    private List<ToggleListener> _listeners;
    /**
     * _enabled is the on/off state, while _toggleEnabled only decides whether clicks flip that
     * state.
     */
    private boolean _enabled;
    /**
     * Background colours applied on each state change. Both start null and are passed unchanged to
     * setBackgroundColour.
     */
    private Colour _enabledColour;
    private Colour _disabledColour;
    private boolean _toggleEnabled;
    
    public Toggle(Type type) {
        this(type.enabled(), type.disabled());
    }
    
    public Toggle(Image enabled, Image disabled) {
        _enabledImage = enabled;
        _disabledImage = disabled;
        _enabledColour  = null;
        _disabledColour = null;
        _listeners = null;
        // The toggle starts enabled with the enabled image shown. The enabled colour is not
        // applied until a state change occurs.
        _enabled = true;
        _toggleEnabled = true;
        
        super.addClickHandler(new ClickHandler() {
            @Override
            public void onClick(ClickEvent event) {
                // While clicks are suspended, enable and disable can still be called directly.
                if (_toggleEnabled) {
                    toggle();
                }
            }
        });
        
        // The enabled image must be non-null. A null disabled image means the size comes from the
        // enabled image alone. For example, images of 12x18 and 16x10 give a 16x18 frame.
        int w = maxWidth(enabled, disabled);
        int h = maxHeight(enabled, disabled);
        resizeTo(w, h);
        
        setImage(_enabledImage);
    }
    
    private int maxWidth(Image a, Image b) {
        if (b == null) {
            return a.width();
        }
        return Math.max(a.width(), b.width());
    }
    
    private int maxHeight(Image a, Image b) {
        if (b == null) {
            return a.height();
        }
        return Math.max(a.height(), b.height());
    }

    public void setEnabledColour(Colour c) {
        _enabledColour = c;
    }
    
    public void setDisabledColour(Colour c) {
        _disabledColour = c;
    }

    /**
     * Sets the state without notifying listeners. Passing the current state changes nothing, so
     * the colour is not reapplied either.
     */
    public void reset(boolean enabled) {
        if (enabled == enabled()) {
            return;
        }
        
        _enabled = enabled;
        if (enabled) {
            setImage(_enabledImage);
            setBackgroundColour(_enabledColour);
        } else {
            setImage(_disabledImage);
            setBackgroundColour(_disabledColour);
        }
    }
    
    public boolean enabled() {
        return _enabled;
    }
    
    @Override
    public void enable() {
        enable(true);
    }
    
    /**
     * Returns early if already enabled, so listeners fire only on a real change. disable mirrors
     * this.
     */
    public void enable(boolean fireEvents) {
        if (enabled()) {
            return;
        }
        _enabled = true;
        setImage(_enabledImage);
        setBackgroundColour(_enabledColour);
        if (fireEvents) {
            notifyOfToggle();
        }
    }
    
    @Override
    public void disable() {
        disable(true);
    }
    
    public void disable(boolean fireEvents) {
        if (!enabled()) {
            return;
        }
        _enabled = false;
        setImage(_disabledImage);
        setBackgroundColour(_disabledColour);
        if (fireEvents) {
            notifyOfToggle();
        }
    }
    
    /**
     * Always fires events, so each click notifies every listener of the new state.
     */
    public void toggle() {
        if (enabled()) {
            disable();
        } else {
            enable();
        }
    }

    public void enableToggle() {
        if (_toggleEnabled) {
            return;
        }
        // Re-enabling clicks always restores full opacity, whatever value disableToggle used.
        setOpacity(1.0);
        _toggleEnabled = true;
    }
    
    public void disableToggle() {
        // The default opacity of 1.0 leaves the look unchanged while clicks are ignored.
        disableToggle(1.0);
    }
    
    public void disableToggle(double opacity) {
        if (!_toggleEnabled) {
            return;
        }
        setOpacity(opacity);
        _toggleEnabled = false;
    }
    
    /**
     * The list is created on first use. Adding the same listener twice makes it be called twice
     * per change.
     */
    public void addToggleListener(ToggleListener l) {
        if (_listeners == null) {
            _listeners = new Vector<ToggleListener>();
        }
        _listeners.add(l);
    }

    private void notifyOfToggle() {
        if (_listeners == null) {
            return;
        }
        for (ToggleListener l : _listeners) {
            // Listeners receive the state after the change, because notifyOfToggle runs only after
            // _enabled is updated.
            l.toggled(enabled());
        }
    }
}
