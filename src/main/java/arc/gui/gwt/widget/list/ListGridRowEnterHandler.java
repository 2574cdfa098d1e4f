/*
 * Callback that takes a row item through onEnter, with no event.
 */
package arc.gui.gwt.widget.list;

public interface ListGridRowEnterHandler<T> {
	void onEnter(T item);
}
