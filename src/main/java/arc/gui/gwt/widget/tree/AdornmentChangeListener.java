/*
 * Callback interface told when a tree node's adornments change.
 */
package arc.gui.gwt.widget.tree;

import arc.mf.object.tree.Node;

public interface AdornmentChangeListener {

	public void changeInAdornments(Node n);
	
}
