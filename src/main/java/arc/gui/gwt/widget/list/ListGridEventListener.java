/*
 * Callback receiving a selected item, or the offset of a reload.
 */
package arc.gui.gwt.widget.list;

public interface ListGridEventListener {

	void selected(Object item);

	void reloaded(long offset);

}
