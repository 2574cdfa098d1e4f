/*
 * Reuses the WebKit styling unchanged, through one shared instance.
 */
package arc.gui.gwt.widget.browser;

public class ChromeGUI extends WebKitGUI {

	public final static ChromeGUI INSTANCE = new ChromeGUI();

}
