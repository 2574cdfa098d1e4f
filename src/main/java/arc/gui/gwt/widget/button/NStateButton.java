package arc.gui.gwt.widget.button;

import arc.gui.gwt.colour.RGB;
import arc.gui.gwt.widget.BaseWidget;
import arc.gui.gwt.widget.panel.SimplePanel;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;

/**
 * Cycles through the states 0 to nbStates-1 on each click. For example, with 3 states the clicks
 * go 0, 1, 2, 0.
 */
public abstract class NStateButton extends BaseWidget {

	private int _state = 0;
	private int _nbStates;
	
	private SimplePanel _sp;
	
	
	/**
	 * Constructor with the number of states.
	 * 
	 * @param nbStates
	 */
	public NStateButton(int nbStates) {
		_nbStates = nbStates;
		
		_sp = new SimplePanel();
		initWidget(_sp);
		
		// Called from the constructor before any subclass field is set. Overrides must not depend
		// on their own fields being initialised here.
		enterState(0);
		addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				press();
			}
		});
		
		setBorder(1, RGB.GREY_CCC);
	}


	/**
	 * Press the button - usual user interaction
	 */
	public void press() {
		_state++;
		// With nbStates of 0 or 1, the state always stays 0.
		if(_state >= _nbStates) {
			_state = 0;
		}
		enterState(_state);
	}
	
	
	/**
	 * Explicitly set the state of the button
	 * 
	 * @param state
	 */
	public void setState(int state) {
		// A state outside the range is ignored without any error, and enterState is not called.
		if(state < 0 || state >= _nbStates) {
			return;
		}
		_state = state;
		enterState(_state);
	}
	
	
	protected void setContent(BaseWidget w) {
		_sp.setContent(w);
	}
	

	/**
	 * When the button enters a state, this method is automatically called - sub-classes should overwrite this
	 * in order to show visually to the user that we are in a particular state. 
	 * 
	 * @param state The new state of the button
	 */
	protected abstract void enterState(int state);
}
