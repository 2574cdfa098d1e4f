/*
 * Callback that receives a Toggle's new state after each notified change.
 */
package arc.gui.gwt.widget;

public interface ToggleListener {
        
    public void toggled(boolean enabled);

}
