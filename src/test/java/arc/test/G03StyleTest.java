/*
 * Each test adds labels to the root panel, applies styles from the registry, from XML or from the
 * theme, and reads back what the browser computed. The finally blocks remove the labels and reset
 * a standard theme, so later tests start from the same state.
 */
package arc.test;

import arc.gui.gwt.colour.RGB;
import arc.gui.gwt.style.Style;
import arc.gui.gwt.style.StyleRegistry;
import arc.gui.gwt.theme.StandardTheme;
import arc.gui.gwt.theme.Theme;
import arc.gui.gwt.theme.ThemeRegistry;
import arc.gui.gwt.widget.label.Label;
import arc.gui.gwt.widget.panel.RootPanel;
import arc.mf.client.xml.XmlDoc;

import com.google.gwt.dom.client.Element;
import com.google.gwt.dom.client.Style.OutlineStyle;

/**
 * G03: registered styles, styles read from XML and the theme show in the computed style.
 */
public class G03StyleTest extends ArcTestCase {

	/**
	 * A widget class of the application's own, which gets the style registered for it.
	 */
	public static class Tag extends Label {
		public Tag(String text) {
			super(text);
		}
	}

	public void testRegisteredStyle() {
		// defineVariant returns the variant, so the red foreground belongs to "hot" while font
		// size and background belong to the base style.
		StyleRegistry.register(Tag.class).setFontSize(17).setBackgroundColour(new RGB(1, 2, 3))
				.defineVariant("hot").setForegroundColour(new RGB(200, 0, 0));
		assertNotNull(StyleRegistry.styleFor(Tag.class));

		Tag t = new Tag("styled");
		RootPanel.add(t);
		try {
			assertEquals("17px", computed(t.element(), "font-size"));
			assertEquals("rgb(1, 2, 3)", computed(t.element(), "background-color"));
			t.applyStyleVariant("hot");
			assertEquals("rgb(200, 0, 0)", computed(t.element(), "color"));
			// Applying the variant keeps the base's font size.
			assertEquals("17px", computed(t.element(), "font-size"));
			// An outline set on the widget shows on its element.
			t.setOutline(2, OutlineStyle.DOTTED, RGB.RED);
			// Spaces are stripped so the check does not depend on how the declaration is spaced.
			assertTrue(t.element().getAttribute("style").replace(" ", "").contains("outline:2pxdotted"));
		} finally {
			RootPanel.remove(t);
		}
	}

	public void testStyleFromXmlAndTheme() throws Throwable {
		// Plain numbers are taken as pixels: font-size 13 computes to 13px and padding-left 7 to
		// 7px.
		Style s = Style.create(null, XmlDoc.parse("<style><font-size>13</font-size>"
				+ "<background-colour type=\"rgb\"><r>10</r><g>20</g><b>30</b></background-colour>"
				+ "<padding-left>7</padding-left>"
				+ "<border><width>2</width><style>dashed</style><colour type=\"rgb\"><r>0</r><g>0</g><b>255</b></colour></border>"
				+ "</style>").element("style"));
		Label l = new Label("from xml");
		RootPanel.add(l);
		Label h = new Label("highlight");
		RootPanel.add(h);
		try {
			// The label already carries a child style's class.
			Style.applyClassName(l.element(), s.cssClassName() + "_title");
			// Applied after the child class is set, so revokeFrom below must remove only this
			// style's own class.
			s.applyTo(l);
			assertEquals("13px", computed(l.element(), "font-size"));
			assertEquals("rgb(10, 20, 30)", computed(l.element(), "background-color"));
			assertEquals("7px", computed(l.element(), "padding-left"));
			assertEquals("dashed", computed(l.element(), "border-top-style"));
			assertEquals("rgb(0, 0, 255)", computed(l.element(), "border-left-color"));
			// Revoking the style leaves the child style's class whole.
			s.revokeFrom(l);
			assertTrue(l.element().getClassName().contains(s.cssClassName() + "_title"));

			assertTrue(ThemeRegistry.current() instanceof StandardTheme);
			ThemeRegistry.current().actionHighlight().applyTo(h);
			assertEquals("rgb(255, 255, 255)", computed(h.element(), "color"));
			assertEquals("rgb(239, 96, 35)", computed(h.element(), "background-color"));

			Theme own = new StandardTheme();
			// A new registry instance changes what the static current() returns, so the current
			// theme is shared by all registries.
			new ThemeRegistry().setCurrentTheme(own);
			assertSame(own, ThemeRegistry.current());
		} finally {
			new ThemeRegistry().setCurrentTheme(new StandardTheme());
			RootPanel.remove(l);
			RootPanel.remove(h);
		}
	}

	/**
	 * Returns the property as the browser resolved it, so colours read as rgb(...) strings and
	 * sizes in px; G06XmlFormTest uses it too.
	 */
	static native String computed(Element e, String p) /*-{
		return $wnd.getComputedStyle(e, null).getPropertyValue(p);
	}-*/;
}
