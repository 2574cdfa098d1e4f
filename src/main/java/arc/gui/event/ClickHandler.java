/*
 * Callback invoked with a ClickEvent when a click happens.
 */
package arc.gui.event;

public interface ClickHandler {

	public void clicked(ClickEvent e);
}
