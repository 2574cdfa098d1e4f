package arc.gui.gwt.widget.filter;

/**
 * Decides, one character at a time, whether a character may be added to the current value.
 */
public interface KeyPressFilter {
	/**
	 * Can a character be typed?
	 * 
	 * @param value the current value
	 * @param c the character being considered.
	 * @return True if the character can be added.
	 */
	public boolean allow(String value, char c);
}
