/*
 * Top-aligned, left-justified button bar holding one MenuButton per menu. The style declaration
 * registers this bar as a grey subclass of ButtonBar, and its "top" variant has a light top border
 * with a darker bottom border.
 */
package arc.gui.gwt.widget.menu;

import arc.gui.gwt.colour.Colour;
import arc.gui.gwt.colour.RGB;
import arc.gui.gwt.style.StyleDeclaration;
import arc.gui.gwt.style.StyleRegistry;
import arc.gui.gwt.widget.button.ButtonBar;
import arc.gui.menu.Menu;

import com.google.gwt.dom.client.Style;

public class MenuToolBar extends ButtonBar {

	public static final int DEFAULT_HEIGHT = 28;

	public static final Colour BORDER_COLOUR = RGB.GREY_CCC;

	public static final StyleDeclaration STYLES = new StyleDeclaration() {

		@Override
		protected void declaration() {
			// ButtonBar styles are declared first because this registration subclasses them.
			ButtonBar.STYLES.declare();
			StyleRegistry.register(MenuToolBar.class).subclass(ButtonBar.class)
					.setBackgroundColour(new RGB(178, 178, 178))
					.defineVariant("top")
					.setBorderTop(1, Style.BorderStyle.SOLID, BORDER_COLOUR)
					.setBorderBottom(1, Style.BorderStyle.SOLID, BORDER_COLOUR.darker(0.3))
					.parent();
		}
	};

	public MenuToolBar() {
		super(ButtonBar.Position.TOP, ButtonBar.Alignment.LEFT);
	}

	public MenuButton addMenu(Menu m) {
		MenuButton mb = new MenuButton(m);
		// Returns the new button so the caller can later pass it to removeMenu.
		super.add(mb);
		return mb;
	}

	public void removeMenu(MenuButton mb) {
		super.remove(mb);
	}
}
