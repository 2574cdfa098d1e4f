/*
 * Callback pair receiving an item's data on entering and leaving hover.
 */
package arc.gui.gwt.widget.event;

public interface HoverHandler<T> {
	public void over(T data);
	public void notOver(T data);
}
