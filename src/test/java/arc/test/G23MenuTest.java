/*
 * Tests one menu reached three ways: a menu button, a tool bar and a label's context menu. entry()
 * makes an entry labelled with the text plus " it" that logs the text when chosen. The test checks
 * that choosing an entry closes the menu and that a disabled entry neither runs nor closes it. A
 * soft-disabled entry shows its reason instead. A menu combined with a dynamic one is rebuilt each
 * time it is shown.
 */
package arc.test;

import arc.gui.gwt.widget.label.Label;
import arc.gui.gwt.widget.menu.MenuButton;
import arc.gui.gwt.widget.menu.MenuToolBar;
import arc.gui.gwt.widget.panel.RootPanel;
import arc.gui.menu.ActionEntry;
import arc.gui.menu.DynamicMenu;
import arc.gui.menu.DynamicMenuCreator;
import arc.gui.menu.DynamicMenuListener;
import arc.gui.menu.Menu;
import arc.mf.client.util.Action;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class G23MenuTest extends ArcTestCase {

	private final List<String> _events = new ArrayList<String>();

	private ActionEntry entry(final String what) {
		// Clicking "Cut it" logs "Cut".
		return new ActionEntry(what + " it", new Action() {
			@Override
			public void execute() {
				_events.add(what);
			}
		});
	}

	public void testPullDownToolBarAndContextMenu() {
		Menu m = new Menu("Edit");
		m.add(entry("Cut"));
		m.addSeparator();
		ActionEntry paste = entry("Paste");
		paste.disable();
		m.add(paste);

		MenuButton mb = new MenuButton("Edit menu", m);
		MenuToolBar tb = new MenuToolBar();
		tb.addMenu(m);
		Label l = new Label("Right click here");
		l.setContextMenu(m);
		RootPanel.add(mb);
		RootPanel.add(tb);
		RootPanel.add(l);

		// Trace: Cut chosen from the menu button logs and closes the menu. Paste is disabled, so
		// the menu stays and nothing is logged. Cut chosen from the context menu logs again. The
		// soft-disabled Paste shows its reason and logs nothing, which leaves ["Cut", "Cut"].
		Fire.click(Fire.find("Edit menu"));
		Fire.click(Fire.find("Cut it"));
		assertNull(Fire.find("Cut it"));
		// A disabled entry does nothing.
		Fire.click(Fire.find("Edit"));
		Fire.click(Fire.find("Paste it"));
		assertNotNull(Fire.find("Paste it"));
		Fire.dismiss();
		Fire.contextMenu(l);
		Fire.click(Fire.find("Cut it"));
		// A soft-disabled entry tells why instead.
		paste.softDisable("Nothing to paste yet");
		Fire.contextMenu(l);
		Fire.click(Fire.find("Paste it"));
		assertTrue(Fire.shows("Nothing to paste yet"));
		Fire.click(Fire.find("Dismiss"));
		assertEquals(Arrays.asList("Cut", "Cut"), _events);
		// A menu combined with one built at each show is built again at each show.
		final int[] built = { 0 };
		// The creator counts its calls, so the second showing offers "Built 2 it", which shows
		// that the menu is rebuilt for each showing.
		l.setContextMenu(Menu.combine(new DynamicMenu(new DynamicMenuCreator() {
			@Override
			public void create(DynamicMenuListener ml) {
				Menu d = new Menu();
				d.add(entry("Built " + ++built[0]));
				ml.created(d);
			}
		}), m));
		Fire.contextMenu(l);
		Fire.dismiss();
		Fire.contextMenu(l);
		assertNotNull(Fire.find("Built 2 it"));
		Fire.dismiss();
		RootPanel.remove(mb);
		RootPanel.remove(tb);
		RootPanel.remove(l);
	}
}
