/*
 * Builds a context menu for an object by looking up its GUI in a registry and asking that GUI for
 * an action menu. When no registry is given, the system registry is used. The show methods open
 * the menu at the event. Overloads fill in a null registry, a null selection and readOnly false.
 */
package arc.gui.object.display;

import arc.gui.gwt.widget.menu.ActionContextMenu;
import arc.gui.menu.Menu;
import arc.gui.object.SelectedObjectSet;
import arc.gui.object.register.ObjectGUI;
import arc.gui.object.register.ObjectGUIRegistry;
import arc.gui.object.register.SystemObjectGUIRegistry;
import arc.gui.window.Window;

import com.google.gwt.event.dom.client.ContextMenuEvent;

public class ObjectGUIContextMenu {
	
	public static Menu menuFor(Window window, Object o, SelectedObjectSet os) {
		return menuFor(null,window,o,os);
	}
	

	public static Menu menuFor(Window window, Object o, SelectedObjectSet os, boolean readOnly) {
		return menuFor(null,window,o,os,readOnly);
	}
	
	public static Menu menuFor(ObjectGUIRegistry ogr, Window window, Object o, SelectedObjectSet os) {
		return menuFor(ogr,window,o,os,false);
	}
	
	public static Menu menuFor(ObjectGUIRegistry ogr, Window window, Object o, SelectedObjectSet os, boolean readOnly) {
		if (ogr == null) {
			ogr = SystemObjectGUIRegistry.get();
		}
		ObjectGUI og = ogr.guiFor(o);
		// An object with no registered GUI gets no menu, and the show methods then do nothing.
		if (og == null) {
			return null;
		}
		Menu menu = og.actionMenu(window,o, os, readOnly);
		return menu;
	}
	
	public static void showMenuFor(Window window, Object o, ContextMenuEvent event) {
		// No selected set is passed, so the menu is built with a null selection.
		showMenuFor(window,o,null,event);
	}

	public static void showMenuFor(Window window, Object o, SelectedObjectSet os, ContextMenuEvent event) {
		Menu menu = menuFor(window,o,os);
		if (menu != null) {
			ActionContextMenu.showAt(event,menu);
		}
	}
	
	public static void showMenuFor(Menu menu, ContextMenuEvent event) {
		if (menu == null) {
			return;
		}
		ActionContextMenu.showAt(event,menu);
	}
}
