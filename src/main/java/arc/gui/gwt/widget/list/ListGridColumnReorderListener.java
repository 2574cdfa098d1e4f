/*
 * Callback reporting that a column moved from one index to another.
 */
package arc.gui.gwt.widget.list;

public interface ListGridColumnReorderListener<T> {

	void reposition(ListGridColumn<T> column, int fromIndex, int toIndex);

}
