/*
 * Callback that ListGridColumn invokes with itself when its width changes.
 */
package arc.gui.gwt.widget.list;

public interface ListGridColumnListener<T> {

	void updated(ListGridColumn<T> column);

}
