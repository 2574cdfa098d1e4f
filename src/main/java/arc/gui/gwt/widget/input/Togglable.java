package arc.gui.gwt.widget.input;

import arc.mf.client.util.EventListener;

import com.google.gwt.user.client.ui.Widget;

/**
 * 
 * Represents a widget that can be turned on or off. May be 
 * grouped with other togglable widgets. 
 * 
 */
public interface Togglable {
        
    public enum State {

        ON(true),
        OFF(false),
        BOTH(null);
        
        private Boolean _b;

        private State(Boolean b) {
            _b = b;
        }
        
        /**
         * BOTH counts as false.
         */
        public boolean booleanValue() {
            // if both, then false;
            return _b!=null ? _b.booleanValue() : false;
        }
        
        public static State forBoolean(boolean b) {
            return b ? ON : OFF;
        }

        /**
         * A null Boolean maps to BOTH, the mixed state.
         */
        public static State forBoolean(Boolean b) {
            return b==null ? BOTH : b.booleanValue() ? ON : OFF;
        }
         
    }

    public enum Event {
        CHANGE;
    }
    
    public boolean togglableState();
    
    public void setTogglableState(boolean state);
    
    public void setTogglableState(State state);
    
    /**
     * Flips the state of the toggle.
     */
    public void toggle();
    
    public Widget widget();
    
    public void onChange(EventListener<Togglable> l);

}
