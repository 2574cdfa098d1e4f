/*
 * Shared default menu factory that builds a node's menu from the action menu of its ObjectGUI.
 */
package arc.gui.gwt.widget.tree;

import arc.gui.menu.Menu;
import arc.gui.object.SelectedObjectSet;
import arc.gui.object.register.ObjectGUI;
import arc.gui.object.register.ObjectMenuFactory;
import arc.gui.window.Window;

public class DefaultTreeNodeMenuFactory implements ObjectMenuFactory {

	public static DefaultTreeNodeMenuFactory INSTANCE = new DefaultTreeNodeMenuFactory();
	
	@Override
	public Menu menu(Window window, ObjectGUI og, Object o,
			SelectedObjectSet selected, boolean readOnly) {
		// Without an ObjectGUI there is no menu, and a null menu tells TreeGUI not to show one.
		if (og == null) {
			return null;
		}
		return og.actionMenu(window, o, selected, readOnly);
	}

}
