/*
 * Callback that a PopupPanel runs on each registered handler after it is hidden.
 */
package arc.gui.gwt.widget.popup;

public interface PopupCloseHandler {
	public void closed(PopupPanel pp);
}
