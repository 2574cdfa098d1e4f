/*
 * Builds the context menu for an object, honouring the read-only flag.
 */
package arc.gui.gwt.widget.tree;

import arc.gui.menu.Menu;
import arc.gui.object.register.ObjectGUI;
import arc.gui.window.Window;

public interface TreeNodeMenuFactory {

	public Menu menu(Window w, ObjectGUI og, Object o, boolean readOnly);

}
