/*
 * Shows action menus at the pointer position of a browser context-menu event. Client coordinates
 * are converted with RootPanel.scale before being passed to ActionMenu positioning. The static
 * form builds the menu asynchronously and only shows it when it has entries, chaining an optional
 * hide callback after the base hidden handling.
 */
package arc.gui.gwt.widget.menu;

import arc.gui.gwt.widget.panel.RootPanel;
import arc.gui.gwt.widget.tip.ToolTipController;
import arc.gui.menu.DynamicMenuListener;
import arc.gui.menu.Menu;

import com.google.gwt.dom.client.NativeEvent;
import com.google.gwt.event.dom.client.ContextMenuEvent;

public class ActionContextMenu extends ActionMenu {

	public ActionContextMenu(Menu m) {
		super(m, true);
	}

	protected ActionContextMenu() {
		// Nothing
	}

	public void showAt(ContextMenuEvent me) {
		NativeEvent ne = me.getNativeEvent();
		super.showAt(RootPanel.scale(ne.getClientX()), RootPanel.scale(ne.getClientY()));
	}

	public static void showAt(ContextMenuEvent me, Menu cm) {
		showAt(me, cm, null);
	}

	public static void showAt(ContextMenuEvent me, Menu cm, final MenuHideHandler hh) {
		if (cm == null) {
			return;
		}
		NativeEvent ne = me.getNativeEvent();
		// Coordinates are captured now because the menu may be created after this event is gone.
		final int ex = RootPanel.scale(ne.getClientX());
		final int ey = RootPanel.scale(ne.getClientY());
		cm.create(new DynamicMenuListener() {

			@Override
			public void created(Menu m) {
				// A null or empty menu shows nothing, and the hide handler is then never called.
				if (m != null && m.hasEntries()) {
					ActionContextMenu am = new ActionContextMenu(m) {
						@Override
						public void hidden() {
							super.hidden();
							if (hh != null) {
								hh.hidden();
							}
						}
					};
					// Any open tooltip is closed so it does not sit over the new menu.
					ToolTipController.hideToolTip();
					am.showAt(ex, ey);
				}
			}
		});
	}
}
