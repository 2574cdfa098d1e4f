package arc.gui.gwt.widget;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.dom.client.FocusEvent;
import com.google.gwt.event.dom.client.FocusHandler;

/** These methods are related to focus - and will then call various handlers to
 *  trigger that certain events need to take place.
 *  
 *  If no handler is registered then everything will be ignored...
 */

public class Focus {

	/** set the default way of responding to a focus event */

	public static void setFocusHandler(FocusOnHandler fh) {
		_fh = fh;
	} 

	/** assume that all focus changes are done with a Tab key
	 * (as a general rule a mouse click is taken care of by
	 * a click handler)
	 * 
	 * @param fw widget
	 */

	public static void monitorForFocus(CanHaveFocus fw) {
		// Handlers are only attached if a handler was set first, so setFocusHandler must be called
		// before widgets register.
		if ( _fh == null ) {
			// no focus handler
			return;
		}
		// The cast assumes every CanHaveFocus implementer is a BaseWidget; any other type throws
		// ClassCastException.
		final BaseWidget bw = (BaseWidget) fw;
		fw.addFocusHandler(new FocusHandler() {
			public void onFocus(FocusEvent event) {
				Focus.focusOn(bw);
			}
		});
	}

	/** Set a monitor so that a mouse click will trigger a focus change
	 * 
	 * @param w the object that can hold keyboard focus
	 */

	public static void monitorForClick(final BaseWidget w) {
		if ( _fh == null ) {
			// no focus handler
			return;
		}
		w.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				Focus.focusOn(w);
			}
		},false);
	}

	/** A widget has the low level browser focus - so refocus */

	public static void focusOn(BaseWidget w) {
		// Checked on every call so focus changes are ignored until a handler is installed.
		if ( _fh != null ) {
			_fh.focusOn(w);
		}
	}

	private static FocusOnHandler _fh = null;
}
