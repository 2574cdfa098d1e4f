package arc.gui.gwt.widget.input;

import arc.mf.client.util.EventListener;

import com.google.gwt.user.client.ui.Widget;

/**
 * A GWT widget implementing the <b>BooleanToggle</b> interface is an input
 * where the value is stored as a Boolean object. The stored state of the object
 * can be set programatically or toggled by user interaction. The Boolean object
 * will take one of 3 values: true, false or null. Null is the case where the
 * control is in an unset/ambiguous state.
 *
 *
 * @param <T>
 */
public interface BooleanToggle<T> {

    /**
     * Identifies the event fired when the toggle state changes.
     */
    public enum Event {
        CHANGE        
    }
    
    /**
     * Retrieve the current toggle state (Boolean)
     */
    public Boolean toggleState();

    /**
     * Set the current toggle state (Boolean)
     */
    public BooleanToggle<T> setToggleState(Boolean state);

    /**
     * Toggle the state between true and false or select if null. Returns the
     * new state.
     */
    public Boolean toggle();

    /**
     * Retrieves the objects associated with the boolean
     */
    public T value();

    public Widget widget();

    public void addToggleListener(EventListener<BooleanToggle<T>> eventListener);

    public void removeToggleListener(EventListener<BooleanToggle<T>> eventListener);

    /**
     * The policy decides whether a checked toggle may be set back to unchecked by the user.
     */
    public void setUncheckPolicy(UncheckPolicy up);
}
