package arc.gui.gwt.widget.input;

/**
 * Notification that text-area has been resized.
 * 
 */
public interface TextAreaResizeListener {
	/**
	 * Receives the text area whose size changed.
	 */
	void resized(AutoResizeTextArea textArea);
}
