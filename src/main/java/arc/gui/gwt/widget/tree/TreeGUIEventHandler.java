/*
 * Callbacks through which a tree widget reports node clicks, selection changes, opening, closing,
 * additions, removals and member changes.
 */
package arc.gui.gwt.widget.tree;

import arc.mf.object.tree.Node;

public interface TreeGUIEventHandler {

	public void clicked(Node n);

	public void selected(Node n);

	public void deselected(Node n);

	public void opened(Node n);

	public void closed(Node n);

	public void added(Node n);

	public void removed(Node n);

	public void changeInMembers(Node n);
}
