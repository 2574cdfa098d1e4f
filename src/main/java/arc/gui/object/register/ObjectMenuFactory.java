/*
 * Builds a Menu for an object from the top window, its ObjectGUI, the current selection and a
 * removal flag.
 */
package arc.gui.object.register;

import arc.gui.menu.Menu;
import arc.gui.object.SelectedObjectSet;
import arc.gui.window.Window;

public interface ObjectMenuFactory {

    Menu menu(Window top, ObjectGUI ui, Object o, SelectedObjectSet sel, boolean allow_removal_option);
}
