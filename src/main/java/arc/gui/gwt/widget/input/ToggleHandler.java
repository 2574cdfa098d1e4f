/*
 * Tracks which registered togglables are on and emits a CHANGE event to listeners only when that
 * set changes. In exclusive mode it behaves like a radio group: turning one on turns the
 * previously on one off.
 */
package arc.gui.gwt.widget.input;

import arc.mf.client.util.Emitted;
import arc.mf.client.util.EventEmitter;
import arc.mf.client.util.EventListener;

import java.util.ArrayList;
import java.util.List;

public class ToggleHandler {
    
    private boolean _exclusive;
    private List<Togglable> _ts = new ArrayList<Togglable>();
    private List<Togglable> _on = new ArrayList<Togglable>();
    private EventEmitter _events;
    
    private boolean _inStateChange;
    
    public ToggleHandler(boolean exclusive) {
        _exclusive = exclusive;
    }
    
    /**
     * The current state is handled at once, so adding a togglable that is already on can emit a
     * change and, when exclusive, turn another off.
     */
    public ToggleHandler add(Togglable t) {
        _ts.add(t);
        handleState(t);
        t.onChange(new EventListener<Togglable>() {
            @Override
            public void onEvent(Emitted<Togglable> event) {
                handleState(event);
            }            
        });
        return this;
    }
    
    protected void handleState(Togglable t) {
        handleState(new Emitted<Togglable>(Togglable.Event.CHANGE, t));
    }
    
    protected void handleState(Emitted<Togglable> event) {
        Togglable t = event.target();
        boolean changed = false;
        if (t.togglableState()) {
            if (!_on.contains(t)) {
                changed = true;
                // In exclusive mode entries are added only after clearing, so the list holds at
                // most one togglable and the first entry is the only one on.
                if (_exclusive && !_on.isEmpty()) {
                    _on.get(0).setTogglableState(Togglable.State.OFF);
                    _on.clear();
                }
                _on.add(t);
            }
        } else {
            if (_on.contains(t) && !_inStateChange) {
                changed = true;
                _on.remove(t);
            }
        }
        if (changed && !_inStateChange) {
            this.events().trigger(event);
        }
    }
    
    /**
     * The emitter is created on first use.
     */
    protected EventEmitter events() {
        if (_events == null) {
            _events = new EventEmitter();
        }
        return _events;
    }

    public void onChange(EventListener<Togglable> l) {
        events().on(Togglable.Event.CHANGE, l);
    }
    
}
