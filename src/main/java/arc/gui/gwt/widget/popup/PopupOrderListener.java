/*
 * Receives a notice that a z-indexed item was brought to the front.
 */
package arc.gui.gwt.widget.popup;

import arc.gui.gwt.widget.HasZIndex;

public interface PopupOrderListener {

	public void broughtToFront(HasZIndex zi);

}
