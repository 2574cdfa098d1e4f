/*
 * Reuses the WebKit styling unchanged, through one shared instance.
 */
package arc.gui.gwt.widget.browser;

public class SafariGUI extends WebKitGUI {

	public final static SafariGUI INSTANCE = new SafariGUI();

}
