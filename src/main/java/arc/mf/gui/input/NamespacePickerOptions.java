/*
 * Public settings read by NamespacePicker.showAt: title, button labels, size and window mode.
 */
package arc.mf.gui.input;

public class NamespacePickerOptions {
	public static final String DEFAULT_DISMISS_LABEL =  "Dismiss";

	public static final String DEFAULT_SELECT_LABEL  =  "Select";

	public static final int MIN_POPUP_WIDTH = 200;
	public static final int MIN_POPUP_HEIGHT = 300;

	public String title = null;
	/**
	 * Left null, no Select button is made.
	 */
	public String selectButtonLabel = null;
	public String dismissButtonLabel = DEFAULT_DISMISS_LABEL;
	public int width = MIN_POPUP_WIDTH;
	public int height = MIN_POPUP_HEIGHT;
	public boolean asWindow = false;
}
