/*
 * Stores a sort key object and a boolean sort order through paired getters and setters.
 */
package arc.gui.gwt.widget.list;

public interface SortableByColumn<T> {

	void setSortKey(Object key);

	Object sortKey();

	void setSortOrder(boolean o);

	boolean sortOrder();

}
