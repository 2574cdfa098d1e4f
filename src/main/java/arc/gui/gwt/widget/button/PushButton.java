/*
 * Widget that flips a pressed state on every click and notifies BooleanToggle CHANGE listeners.
 * Each click calls toggle, which goes through setToggleState, so changes made by a click and
 * changes made from code fire the same event. The emitter is created only when the first listener
 * is added.
 */
package arc.gui.gwt.widget.button;

import arc.gui.gwt.colour.RGB;
import arc.gui.gwt.style.StyleRegistry;
import arc.gui.gwt.widget.BaseWidget;
import arc.gui.gwt.widget.ContainerWidget;
import arc.gui.gwt.widget.input.BooleanToggle;
import arc.gui.gwt.widget.input.UncheckPolicy;
import arc.gui.gwt.widget.label.Label;
import arc.gui.gwt.widget.panel.SimplePanel;
import arc.mf.client.util.Emitted;
import arc.mf.client.util.EventEmitter;
import arc.mf.client.util.EventListener;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.user.client.ui.Widget;

/**
 * A widget that toggles between pressed and released on each click.
 */
public class PushButton<T> extends ContainerWidget implements BooleanToggle<T> {

	
	/**
	 * Stays null until addToggleListener is called, so notifyOfChange and removeToggleListener
	 * must check it first.
	 */
	private EventEmitter<BooleanToggle<T>> _events;
	private boolean _in;
	
	private SimplePanel _sp = new SimplePanel();


	static {
		StyleRegistry.register(PushButton.class).setBorder(1, RGB.GREY_666).setPadding(4);
	}
	
	
	private static class ButtonLabel extends Label {
		
		public ButtonLabel(String text) {
			super(text);
		}
	}
	
	
	
	public PushButton(String text) {
		this(new ButtonLabel(text));
	}
	
	
	public PushButton(BaseWidget w) {
		_sp.setContent(w);
		this.initWidget(_sp);
	
		// Each click toggles the state with no further check, because no uncheck policy is
		// consulted here.
		addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				toggle();
			}
		});
	}


	@Override
	public Boolean toggleState() {
		return _in;
	}


	@Override
	public PushButton<T> setToggleState(Boolean state) {
		// A null state throws NullPointerException when it is unboxed. Listeners are notified even
		// when the state does not change, e.g. setToggleState(true) while the button is already
		// pressed.
		_in = state;
		notifyOfChange();
		return this;
	}


	@Override
	public Boolean toggle() {
		if(_in) {
			setToggleState(false);
		} else {
			setToggleState(true);
		}
		return _in;
	}


	@Override
	public Widget widget() {
		return this;
	}


	@Override
	public T value() {
		// No value is attached to this toggle, so this always returns null.
		return null;
	}

	
	
	/**
	 * Uses the BooleanToggle.Event.CHANGE event for notifications
	 */
	private void notifyOfChange() {
		if(_events != null) {
			_events.trigger(new Emitted<BooleanToggle<T>>(BooleanToggle.Event.CHANGE, this));
		}
	}


	@Override
	public void addToggleListener(EventListener<BooleanToggle<T>> l) {
		// Created here on first use, so a button that nobody listens to never allocates an
		// emitter.
		if(_events == null) {
			_events = new EventEmitter<BooleanToggle<T>>();
		}
		_events.on(BooleanToggle.Event.CHANGE, l);	
	}


	@Override
	public void removeToggleListener(EventListener<BooleanToggle<T>> l) {
		if(_events == null) {
			return;
		}
		_events.off(BooleanToggle.Event.CHANGE, l);	
	}


	@Override
	public void setUncheckPolicy(UncheckPolicy up) {
		
	}
}
