/*
 * Button with an on/off state that fires a BooleanToggle CHANGE event each time the state is set,
 * whether by a click or from code. Clicks go through an optional UncheckPolicy that can stop an on
 * button from being turned off. Constructors that take separate on and off texts or images make
 * setToggleState swap them. The other constructors leave the Button's label and image fixed.
 */
package arc.gui.gwt.widget.button;

import arc.gui.gwt.style.StyleRegistry;
import arc.gui.gwt.widget.input.BooleanToggle;
import arc.gui.gwt.widget.input.UncheckPolicy;
import arc.gui.image.Image;
import arc.gui.image.ImageWidget;
import arc.gui.image.ImageWidgetRegistry;
import arc.mf.client.util.Emitted;
import arc.mf.client.util.EventEmitter;
import arc.mf.client.util.EventListener;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.user.client.ui.Widget;

/** 
 * A subclass of button with two states, on or off.
 * 
 * Set an UncheckPolicy to specify whether uncheck is allowed by an "untoggle" of the on button.
 * Without a policy, unchecking is allowed.
 * 
 */
public class ToggleButton<T> extends Button implements BooleanToggle<T> {


	/**
	 * Null until the first addToggleListener call, and every use checks for null first.
	 */
	private EventEmitter<BooleanToggle<T>> _events;
	private boolean _in;
	
	private ImageWidget _onImage;     // Saved for later updates
	private ImageWidget _offImage;
	
	private String _onText;
	private String _offText;
	/**
	 * Set only by the five-argument off/on constructor and the constructors that delegate to it.
	 * When it is false, the saved on/off texts and images are ignored.
	 */
	private boolean _dynamicImageText;
	private UncheckPolicy _up;
		
	
	static {
		StyleRegistry.register(ToggleButton.class).subclass(Button.class);
	}

	public ToggleButton(String text) {
		this(text, true);
	}
	
	public ToggleButton(String text, boolean gradient) {
		this(text, null, null, gradient);
	}

	public ToggleButton(Image i) {
		this(ImageWidgetRegistry.create(i));
	}

	public ToggleButton(ImageWidget i) {
		this(null, i, null, true);
	}

	public ToggleButton(ImageWidget i, String text) {
		this(text, i, Button.ImagePosition.LEFT, true);
	}
	
	public ToggleButton(String text, ImageWidget i) {
		this(text, i, Button.ImagePosition.RIGHT, true);
	}
	
	public ToggleButton(String text, ImageWidget i, boolean gradient) {
		this(text, i, Button.ImagePosition.LEFT, gradient);
	}

	public ToggleButton(String text, Image i, boolean gradient) {
		this(text, ImageWidgetRegistry.create(i), Button.ImagePosition.RIGHT, gradient);
	}

	public ToggleButton(String text, ImageWidget i, ImagePosition ip, boolean gradient) { 
		super(text, i, ip, gradient);
		
		addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				// Example: with a policy whose canUncheck returns false, a click on an on button
				// does nothing, while a click on an off button still turns it on. Without a
				// policy, every click toggles.
				if(_up != null && toggleState() && !_up.canUncheck()) {
					// Don't uncheck
				} else {
					toggle();
				}
			} 
		});
	}
	
	public ToggleButton(String offText, String onText, ImageWidget offImage, ImageWidget onImage, boolean gradient) {
		// The Button starts out showing offText and offImage, with the image on the left. The
		// state starts as off and setToggleState is not called, so nothing is swapped until the
		// first toggle.
		this(offText, offImage, gradient);
		
		_onImage = onImage;      // Save for later
		_offImage = offImage;
		
		_onText = onText;
		_offText = offText;
		
		_dynamicImageText = true;
	}
	
	/**
	 * The first two arguments are passed on in the order offText, onText. So offText here is used
	 * as the off label, and onText as the on label.
	 */
	public ToggleButton(String onText, String offText, Image off, Image on, boolean gradient) {
		this(offText, onText, ImageWidgetRegistry.create(off), ImageWidgetRegistry.create(on), gradient);
	}

	public ToggleButton(Image off, Image on) {
		this(null, null, ImageWidgetRegistry.create(off), ImageWidgetRegistry.create(on), true);
	}

	public ToggleButton(ImageWidget offImage, ImageWidget onImage) {
		this(null, null, offImage, onImage, true);
	}

	@Override
	public Boolean toggleState() {
		return _in;
	}

	/**
	 * A null state throws NullPointerException when it is unboxed. Listeners are notified even
	 * when the value does not change.
	 */
	@Override
	public ToggleButton<T> setToggleState(Boolean state) {
		
		// The label and image are swapped before _in changes, so listeners see the new appearance
		// together with the new state.
		if(_dynamicImageText) {
			if(state) {
				setText(_onText);
				setImage(_onImage);
			} else {
				setText(_offText); 
				setImage(_offImage);
			}
		}
		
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
		// The policy is checked only in the click handler. Calls to setToggleState or toggle from
		// code bypass it.
		_up = up;
	}
	
	
}
