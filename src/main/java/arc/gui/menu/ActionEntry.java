/*
 * A menu entry holding an icon, a label, a description, an Action and an enabled flag, and able to
 * notify EntryListeners. A non-null disabled reason puts the entry into a soft-disabled state. In
 * that state icon() returns StandardImages.DISABLED and action() returns a disabled form of the
 * action, built from the reason. Running the entry means calling action(), or the overridable
 * execute() when there is no action. The listener list is created only when the first listener is
 * added.
 */
package arc.gui.menu;

import arc.gui.action.DisabledAction;
import arc.gui.gwt.widget.BaseWidget;
import arc.gui.gwt.widget.menu.ActionMenu;
import arc.gui.image.Image;
import arc.gui.image.StandardImages;
import arc.mf.client.util.Action;
import arc.mf.client.util.CanBeDisabledAction;

import java.util.List;
import java.util.Vector;

public class ActionEntry implements Entry {

    private Image _icon;
    private String _label;
    private String _description;
    private String _shortcut;
    private Action _action;
    private boolean _enabled;
    /**
     * Stays null until addListener is first called, so every notification loop checks it for null
     * first.
     */
    private List<EntryListener> _listeners;

    // Reason for soft disabling
    private String _disabledReason;

    /**
     * The shorter constructors all chain to the six-argument one, which defaults to no icon, no
     * shortcut and enabled = true unless a flag is passed.
     */
    public ActionEntry(String label, Action action) {
        this(label, null, action);
    }

    public ActionEntry(String label, String description, Action action) {
        this(null, label, description, action, true);
    }

    public ActionEntry(String label, Action action, boolean enabled) {
        this(null, label, null, action, enabled);
    }

    public ActionEntry(Image icon, String label, Action action) {
        this(icon, label, null, action, true);

    }

    public ActionEntry(Image icon, String label, String description, Action action) {
        this(icon, label, description, action, true);
    }

    public ActionEntry(Image icon, String label, String description, Action action, boolean enabled) {
        this(icon, null, label, description, action, enabled);
    }

    public ActionEntry(Image icon, String shortcut, String label, String description, Action action, boolean enabled) {

        _icon = icon;
        _shortcut = shortcut;
        _label = label;
        _description = description;
        _action = action;
        _enabled = enabled;
        _listeners = null;

    }

    public void setIcon(Image icon) {
        _icon = icon;
    }

    /**
     * While a disabled reason is set, this ignores the stored icon, so a setIcon call only shows
     * once the soft disable is cleared.
     */
    public Image icon() {
        if (_disabledReason == null) {
            return _icon;
        } else {
            return StandardImages.DISABLED;
        }
    }

    @Override
    public String label() {
        return _label;
    }

    public void setLabel(String label) {
        _label = label;
    }

    @Override
    public String description() {
        return _description;
    }

    public void setDescription(String description) {
        _description = description;
    }

    public void setAction(Action a) {
        _action = a;
    }

    public boolean enabled() {
        return _enabled;
    }

    public void enable() {
        setEnabled(true);
    }

    public void disable() {
        setEnabled(false);
    }

    public boolean softDisabled() {
        if (_disabledReason == null) {
            return false;
        }
        return true;
    }

    public String disabledReason() {
        return _disabledReason;
    }

    /**
     * After storing the reason, every listener gets changeInAction, so widgets can fetch the new
     * icon() and action().
     */
    public void softDisable(String reason) {

        _disabledReason = reason;
        if (reason == null) {
            _enabled = false;
        } else {
            _enabled = true;
        }
        if (_listeners != null) {
            for (EntryListener l : _listeners) {
                l.changeInAction();
            }
        }

    }

    /**
     * Clears any soft disable first and fires changeInAction. It then fires enabled() or
     * disabled() only when the flag actually changes. For example, calling setEnabled(true) on a
     * soft-disabled entry that is already enabled fires changeInAction alone.
     */
    public void setEnabled(boolean enabled) {

        // Countermand any disabling.
        if (_disabledReason != null) {
            _disabledReason = null;
            if (_listeners != null) {
                for (EntryListener l : _listeners) {
                    l.changeInAction();
                }
            }
        }
        if (enabled != _enabled) {
            _enabled = enabled;
            if (_listeners != null) {
                for (EntryListener l : _listeners) {
                    if (enabled) {
                        l.enabled();
                    } else {
                        l.disabled();
                    }
                }
            }
        }
    }

    /**
     * Hides the menu before running the action. Unlike trigger it does not check enabled().
     */
    public void execute(ActionMenu menu) {
        menu.hide();
        if (action() == null) {
            execute();
        } else {
            action().execute();
        }
    }

    /**
     * If the action entry is enabled will trigger the action entry and execute.
     * Designed to be hooked to a widget.
     */
    public void trigger() {

        // Only the plain flag is checked, so a soft-disabled entry whose flag is true still runs,
        // and what runs is the disabled action that action() returns.
        if (!enabled()) {
            return;
        }

        if (action() == null) {
            execute();
        } else {
            action().execute();
        }
    }

    /**
     * Overidden if sub-classed.
     */
    protected void execute() {

    }

    public void hide() {

    }

    /**
     * While soft-disabled, an action that implements CanBeDisabledAction supplies its own disabled
     * form. Any other action is wrapped by DisabledAction.create with the reason.
     */
    public Action action() {
        if (_disabledReason == null) {
            return _action;
        }
        // Do we disable or create
        if (_action instanceof CanBeDisabledAction) {
            CanBeDisabledAction cbda = (CanBeDisabledAction) _action;
            return cbda.disabledAction(_disabledReason);
        }
        return DisabledAction.create(_action, _disabledReason);
    }

    public void addListener(EntryListener l) {

        if (_listeners == null) {
            _listeners = new Vector<>();
        }
        // Duplicates are not filtered, so a listener added twice is notified twice, and
        // removeListener removes only one of its copies.
        _listeners.add(l);

    }

    public void removeListener(EntryListener l) {

        if (_listeners == null) {
            return;
        }

        _listeners.remove(l);
    }

    @Override
    public BaseWidget widget() {

        return null;
    }

}
