/*
 * Callback pair receiving an item when it is selected or deselected.
 */
package arc.gui.gwt.widget.event;

public interface SelectionHandler<T> {
	public void selected(T t);
	public void deselected(T t);
}
