package arc.gui.menu;

import arc.gui.gwt.widget.ToggleListener;
import arc.gui.image.Image;
import arc.mf.client.util.Action;

import java.util.ArrayList;
import java.util.List;

/**
 * A menu label with two states that points to two running actions based on its current state. Upon
 * toggling the label and actions are changed accordingly.
 */
public class ToggleActionEntry extends ActionEntry {

    /**
     * The icons, labels and descriptions used in each state.
     */
    private Image _onIcon;
    private Image _offIcon;

    private Action _onAction;
    private Action _offAction;

    private String _onLabel;
    private String _offLabel;

    private String _onDesscription;
    private String _offDesscription;

    /**
     * Separate from ActionEntry's EntryListener list.
     */
    private List<ToggleListener> _listeners;

    private boolean _toggleStatus;

    /**
     * Constructor
     */
    public ToggleActionEntry(final Image onIcon, final Image offIcon, final String onLabel, final String offLabel,
            String onDescription, String offDescription, Action onAction, Action offAction,
            boolean enabled) {

        // The menu toggle starts in the off position.
        super(offIcon, offLabel, offDescription, null, enabled);

        // Control by local toggle method..
        super.setAction(new Action() {
            // Running the entry flips its state. The on and off actions run from the toggle
            // listener added below.
            @Override
            public void execute() {
                toggle();
            }
        });

        _onIcon = onIcon;
        _offIcon = offIcon;
        _onAction = onAction;
        _offAction = offAction;
        _onLabel = onLabel;
        _offLabel = offLabel;
        _onDesscription = onDescription;
        _offDesscription = offDescription;

        // Added first, so it runs before any listener added later. It is the only place where a
        // toggle changes the label, description and icon.
        addToggleListener(new ToggleListener() {
            @Override
            public void toggled(boolean on) {

                // Going on runs the off action and going off runs the on action, each before the
                // look changes. The fields are read at toggle time, so setToggleActions takes
                // effect on the next toggle.
                if (on) {
                    // If toggling on run off action.
                    if (_offAction != null) {
                        _offAction.execute();
                    }

                    // Update, Label, description and icon.
                    setLabel(onLabel);
                    setDescription(onDescription);
                    setIcon(onIcon);
                } else {

                    // If toggling off run on action.
                    if (_onAction != null) {
                        _onAction.execute();
                    }

                    // Update, Label, description and icon.
                    setLabel(offLabel);
                    setDescription(offDescription);
                    setIcon(offIcon);
                }
            }
        });
    }

    public ToggleActionEntry(final Image icon, final String onLabel, final String offLabel, String onDescription,
            String offDescription, Action onAction, Action offAction, boolean enabled) {
        this(icon, icon, onLabel, offLabel, onDescription, offDescription, onAction, offAction, enabled);
    }

    /**
     * Simple constructor no icons, enabled, offToggleStatus.
     */
    public ToggleActionEntry(String onLabel, String offLabel, String onDescription, String offDescription,
            Action onAction, Action offAction) {
        this(null, onLabel, offLabel, onDescription, offDescription, onAction, offAction, true);
    }

    /**
     * Simple constructor no icons, enabled, offToggleStatus, same description for both labels.
     */
    public ToggleActionEntry(String onLabel, String offLabel, String description, Action onAction,
            Action offAction) {
        this(null, onLabel, offLabel, description, description, onAction, offAction, true);
    }

    public void setToggleActions(Action on, Action off) {
        _onAction = on;
        _offAction = off;
    }

    /**
     * Toggle status
     * 
     * @return OFF=false and ON=true
     */
    public boolean toggleStatus() {
        return _toggleStatus;
    }

    /**
     * Toggle on and notify listeners
     */
    public void toggleOn() {
        toggleOn(true);
    }

    /**
     * Toggle on
     */
    public void toggleOn(boolean fireEvents) {

        // If already on...
        if (toggleStatus()) {
            // Already on: no change and no events. There is no enabled() check on this path.
            return;
        }
        // Toggle ON.
        _toggleStatus = true;

        // With fireEvents false only the flag changes. The label, icon and actions stay as they
        // were, because they live in the listener.
        if (fireEvents) {
            notifyOfToggle();
        }

    }

    /**
     * Toggle off and notify listeners
     */
    public void toggleOff() {
        toggleOff(true);
    }

    /**
     * Toggle off
     */
    public void toggleOff(boolean fireEvents) {

        // Only allow toggling to occur if enabled.
        if (!enabled()) {
            // A hard-disabled entry stays as it is. There is no already-off check, so events fire
            // even when it is already off.
            return;
        }
        // Toggle OFF.
        _toggleStatus = false;

        if (fireEvents) {
            notifyOfToggle();
        }

    }

    /**
     * Toggles the current state of the toggle menu entry and notifies all listeners.
     */
    public void toggle() {
        // Always fires events.
        if (toggleStatus()) {
            toggleOff();
        } else {
            toggleOn();
        }
    }

    /**
     * Resets to the initial OFF state and does not notify listeners.
     */
    public void reset() {
        // Sets the look directly without listeners, so no on or off action runs.
        reset(false);
    }

    /**
     * Resets to the given state and does not notify listeners.
     */
    public void reset(boolean on) {

        // If On toggle switch then...
        if (on) {
            // Update label and icon.
            setLabel(_onLabel);
            setDescription(_onDesscription);
            setIcon(_onIcon);
            // On
            _toggleStatus = true;
        } else {
            // Update label and icon.
            setLabel(_offLabel);
            setDescription(_offDesscription);
            setIcon(_offIcon);
            // Off.
            _toggleStatus = false;
        }

    }

    /**
     * Add a toggle listener
     */
    public void addToggleListener(ToggleListener l) {

        if (_listeners == null) {
            _listeners = new ArrayList<>();
        }
        _listeners.add(l);
    }

    /**
     * Notify listeners of toggle.
     */
    private void notifyOfToggle() {

        if (_listeners == null) {
            return;
        }

        // For all listeners...
        for (ToggleListener l : _listeners) {

            // Passes the new status. Listeners run in the order they were added.
            l.toggled(toggleStatus());

        } // end of notification

    }

}
