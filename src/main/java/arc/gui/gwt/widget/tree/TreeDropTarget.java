/*
 * Answers drag-over queries for the tree's table by finding the node row under the pointer. When
 * that node's object has a DropHandler from its ObjectGUI, it returns a TreeNodeDropTarget for
 * that node to the drag machinery.
 */
package arc.gui.gwt.widget.tree;

import arc.gui.gwt.dnd.DragResponder;
import arc.gui.gwt.dnd.DropHandler;
import arc.gui.gwt.dnd.DropTarget;
import arc.gui.gwt.widget.BaseWidget;
import arc.gui.gwt.widget.table.Table;
import arc.gui.object.register.ObjectGUI;
import arc.mf.object.tree.Node;

import com.google.gwt.dom.client.EventTarget;

class TreeDropTarget implements DropTarget {

	private TreeGUI _tree;
	private Table _t;
	private BaseWidget _w;
	
	private TreeNodeGUI _ng;
	
	public TreeDropTarget(final TreeGUI tree, Table t, BaseWidget w) {
		
		_tree = tree;
		_t = t;
		_w = w;
		_ng = null;
	}
	
	/*
	 * Implementation
	 */
	
	@Override
	public BaseWidget widget() {
		
		return _w;
	}

	private TreeNodeGUI node(int x, int y, EventTarget target) {
		
		// With the root hidden and at most one row in the table, no visible node row can be under
		// the pointer, so no node is returned.
		if (!_tree.showRoot() && (_t.numberOfRows() <= 1)) {
			return null;
		}
		
		Table.Row row = _t.rowForTarget(target);
		if (row == null) {
			return null;
		}
		
		TreeNodeGUI ng = TreeNodeGUI.node(row);
		
		return ng;
	}
	
	@Override
	public DragResponder dragResponderAt(int x, int y, EventTarget target) {

		// A read-only tree offers no responder at all. Otherwise this target answers even
		// off-node, or for nodes without a drop handler, and its own dropHandler is null.
		if (_tree.readOnly()) {
			return null;
		}
		
		TreeNodeGUI ng = node(x, y, target);
		if (ng == null) {
			return this;
		}
		
		Node n = ng.node();
		Object o = n.object();
		if (o != null) {
			ObjectGUI og = _tree.objectGUI(o);
			if (og != null) {
				DropHandler dh = og.dropHandler(o);
				if (dh != null) {
					// allowed to drop here - have the node respond.
					return new TreeNodeDropTarget(ng, dh);
				}
			}
		}

		// just say we're interested for the sake of hilighting nodes.
		return this;
	}

	@Override
	public DropHandler dropHandler() {
		return null;
	}

}
