/*
 * No-argument callback interface declaring a single resized notification.
 */
package arc.gui.gwt.widget.list;

public interface ListGridColumnResizeListener {

	void resized();

}
