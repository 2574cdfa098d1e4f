package arc.gui.gwt.widget.input;

/**
 * Notification that the value of a Numeric-input has changed
 * 
 */
public interface NumericInputChangeListener {

	/**
	 * Receives the input itself rather than the new value, so the listener reads whichever form it
	 * needs.
	 */
	public void changed(NumericInput ni);

}
