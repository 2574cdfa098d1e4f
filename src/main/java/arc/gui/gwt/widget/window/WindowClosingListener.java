package arc.gui.gwt.widget.window;

import arc.mf.client.util.ActionListener;

/**
 * Lets a listener intervene before a window closes, with an ActionListener passed alongside the
 * window.
 */
public interface WindowClosingListener {

	/**
	 * Called before a Window is about to close.
	 */
	public void closing(Window window, ActionListener action);
}
