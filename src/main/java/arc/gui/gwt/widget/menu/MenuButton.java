/*
 * Button with a pull-down icon that opens its menu below itself when clicked, or below a chosen
 * reference widget. The button is highlighted while the menu is open and lowlighted when the
 * menu's hide handler runs.
 */
package arc.gui.gwt.widget.menu;

import arc.gui.gwt.widget.button.Button;
import arc.gui.gwt.widget.image.Image;
import arc.gui.gwt.widget.panel.RootPanel;
import arc.gui.menu.Menu;

import com.google.gwt.dom.client.Element;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.user.client.ui.Widget;

public class MenuButton extends Button {

	public static final Image PULLDOWN_ICON = new Image("resources/images/menu/Menu-03.png", 16, 11);

	private Menu _m;
	private Widget _rw;

	public MenuButton(Menu m) {
		this(m.label(), m);
	}

	public MenuButton(String label, Menu m) {
		// A null label falls back to the menu's own label.
		super(label == null ? m.label() : label, PULLDOWN_ICON, false);
		_m = m;
		_rw = null;
		addClickHandler(new ClickHandler() {

			@Override
			public void onClick(ClickEvent event) {
				// The matching lowlight runs from the hide handler once the menu closes; if the
				// menu has no entries it is never shown and the handler is not called.
				highlight();
				showMenu(event, _m, _rw, new MenuHideHandler() {

					@Override
					public void hidden() {
						lowlight();
					}
				});
			}
		});
	}

	public void showMenuRelativeTo(Widget w) {
		_rw = w;
	}

	public Menu menu() {
		return _m;
	}

	public void setMenu(Menu m) {
		setMenu(m, false);
	}

	public void setMenu(Menu m, boolean setLabel) {
		if (setLabel) {
			setHTML(m.label());
		}
		_m = m;
	}

	public static void showMenu(ClickEvent event, Menu m, Widget rw, MenuHideHandler hh) {
		int left;
		int top;
		Widget w = (Widget) event.getSource();
		Element we = w.getElement();
		// Without a reference widget the menu opens under the clicked widget, 3 pixels lower;
		// under a reference widget it sits flush with the bottom edge.
		if (rw == null) {
			left = RootPanel.scale(we.getAbsoluteLeft());
			top = RootPanel.scale(we.getAbsoluteBottom() + 3);
		} else {
			Element rwe = rw.getElement();
			left = RootPanel.scale(rwe.getAbsoluteLeft());
			top = RootPanel.scale(rwe.getAbsoluteBottom());
		}
		ActionMenu.showAt(left, top, m, hh);
		// Stops the click from reaching other handlers, so it does not also act as a click outside
		// the new popup.
		event.stopPropagation();
		event.preventDefault();

	}
}
