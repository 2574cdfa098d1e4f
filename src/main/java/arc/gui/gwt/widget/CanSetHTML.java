package arc.gui.gwt.widget;

/** An object that can use setHTML(String) */

public interface CanSetHTML {

	/**
	 * The string is taken as markup, not escaped text.
	 */
	public void setHTML(String html);

}
