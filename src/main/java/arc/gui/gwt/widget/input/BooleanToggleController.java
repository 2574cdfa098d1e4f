/*
 * Groups boolean toggles so that at most one of them is true at a time, in the way radio buttons
 * behave. Each added toggle takes the controller as its uncheck policy, and the controller listens
 * for the toggle's changes. handleState switches the previous toggle off when another turns true.
 * Each change is then passed on to the controller's own CHANGE listeners.
 */
package arc.gui.gwt.widget.input;

import arc.mf.client.util.Emitted;
import arc.mf.client.util.EventEmitter;
import arc.mf.client.util.EventListener;

import java.util.ArrayList;
import java.util.List;

public class BooleanToggleController<T> implements UncheckPolicy
{
	private List<BooleanToggle<T>> _ts = new ArrayList<BooleanToggle<T>>();
	private BooleanToggle<T> _on;
	private EventEmitter<BooleanToggle<T>> _events;
	private boolean _allowNone;
	

	public BooleanToggleController() {
		this(null);
	}
	
	public BooleanToggleController(List<BooleanToggle<T>> toggles)
	{
		// The list may be null; add creates one on demand and the other methods treat null as
		// empty. Each given toggle is added, so it is listened to like a later one.
		if (toggles != null) {
			for (BooleanToggle<T> t : toggles) {
				add(t);
			}
		}
	}
	
	
	public BooleanToggleController<T> add(BooleanToggle<T> t) 
	{
		if(_ts==null) {
			_ts = new ArrayList<BooleanToggle<T>>();
		}
		t.setUncheckPolicy(this);
		// handleState runs at once, so a toggle added already checked takes over from the current
		// one.
		_ts.add(t);
		handleState(t);
		t.addToggleListener(
			new EventListener<BooleanToggle<T>>(){
				public void onEvent(Emitted<BooleanToggle<T>> event) {
					// A removed toggle keeps this listener, so events from toggles no longer in
					// the group are ignored here.
					if (_ts == null || !_ts.contains(event.target())) {
						return;
					}
					handleState(event.target());
					BooleanToggleController.this.events().trigger(event);
				}
			}
		);
		return this;
	}
	
	public boolean remove(BooleanToggle<T> t) {
		// Clearing _on stops a removed toggle from being turned off later by handleState.
		if (_on == t) {
			_on = null;
		}
		return _ts != null && _ts.remove(t);
	}

	
	protected void handleState(BooleanToggle<T> t) {
		// Null and false states leave _on unchanged, so unchecking the current toggle does not
		// clear _on.
		if(t.toggleState()==null) {
			return;
		}
		if(t.toggleState() && _on!=t ) {
			if(_on!=null) {
				_on.setToggleState(false);	
			}
			_on = t;
		}
	}
		
	protected EventEmitter<BooleanToggle<T>> events(){
		if(_events==null){
			_events = new EventEmitter<BooleanToggle<T>>();
		}
		return _events;
	}
		
	public void addEventListener(EventListener<BooleanToggle<T>> l){
		events().on(BooleanToggle.Event.CHANGE, l);
	}
	
	public void removeEventListener(EventListener<BooleanToggle<T>> l){
		events().off(BooleanToggle.Event.CHANGE, l);
	}
	
	/**
	 * Set if the checked object can be unchecked
	 * @param allowNone
	 */
	public void setAllowNone(boolean allowNone) {
		_allowNone=allowNone;
	}
	
	@Override
	public boolean canUncheck() {
		return _allowNone;
	}
	
	public boolean anyHasBeenSet(){
		if(_ts==null){
			return false;
		}
		for(BooleanToggle<T> t : _ts){
			Boolean state = t.toggleState();
			if(state!=null && state){
				return true;
			}
		}
		return false;
	}
}
