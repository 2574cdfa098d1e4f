/*
 * Checks that the colour widgets report the colour the user chose. One test clicks the channel
 * bars of an RGB slider set and of a full picker. The other picks a swatch from a palette, then
 * opens a picker window owned by an application window. Every reported colour is added to one list
 * as a prefixed HTML string, and the whole list is compared, so the order of events is checked as
 * well as the values. Widgets are removed, and windows closed, in finally blocks, so a failed
 * assertion leaves nothing on the page.
 */
package arc.test;

import arc.gui.gwt.colour.Colour;
import arc.gui.gwt.colour.RGB;
import arc.gui.gwt.widget.colour.ColourChangeListener;
import arc.gui.gwt.widget.colour.ColourPalettePicker;
import arc.gui.gwt.widget.colour.ColourPicker;
import arc.gui.gwt.widget.colour.RGBSliders;
import arc.gui.gwt.widget.panel.RootPanel;
import arc.gui.gwt.widget.panel.SimplePanel;
import arc.gui.gwt.widget.window.Window;
import arc.gui.window.WindowProperties;

import com.google.gwt.dom.client.Element;
import com.google.gwt.dom.client.NodeList;
import com.google.gwt.user.client.ui.Widget;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * G09: the colour pickers report the colour the user chose.
 */
public class G09ColoursTest extends ArcTestCase {

	public void testSlidersAndPicker() {
		final List<String> got = new ArrayList<String>();
		RGBSliders rgb = new RGBSliders(RGBSliders.Orientation.HORIZONTAL, false);
		rgb.setWidth(300);
		rgb.setColour(new RGB(10, 20, 30), false);
		// Only setColour and endUpdate are recorded, so one slider click shows up as a set entry
		// followed by an end entry.
		rgb.addListener(new RGBSliders.Listener() {
			@Override
			public void beginUpdate() {
			}

			@Override
			public void setColour(Colour c) {
				got.add("set " + c.toHTML());
			}

			@Override
			public void endUpdate(Colour c) {
				got.add("end " + c.toHTML());
			}
		});
		ColourPicker cp = new ColourPicker(new RGB(1, 2, 3));
		cp.setWidth(320);
		cp.addListener(listener(got, "picker "));
		RootPanel.add(rgb);
		RootPanel.add(cp);
		try {
			// A click right of the green handle steps green up by one.
			G07InputsTest.click(channels(rgb).get(1), 250);
			assertEquals(new RGB(10, 21, 30).toHTML(), rgb.colour().toHTML());
			// Index 2 is the picker's third bar; the assertion below expects blue to step from 3
			// to 4 while red and green stay put.
			G07InputsTest.click(channels(cp).get(2), 250);
			// The sliders report set then end for the same colour, but the picker's plain listener
			// gets a single call.
			assertEquals(Arrays.asList("set " + new RGB(10, 21, 30).toHTML(), "end " + new RGB(10, 21, 30).toHTML(),
					"picker " + new RGB(1, 2, 4).toHTML()), got);
			// The initial colour keeps the constructor value even after the click changed the
			// current colour.
			assertTrue(new RGB(1, 2, 3).equals(cp.initialColour()));
		} finally {
			RootPanel.remove(rgb);
			RootPanel.remove(cp);
		}
	}

	public void testPaletteAndShowAt() {
		final List<String> got = new ArrayList<String>();
		// The explicit type argument makes asList return a List<Colour> rather than a list of the
		// constants' own type, so it fits the constructor.
		List<Colour> colours = new ArrayList<Colour>(Arrays.<Colour> asList(RGB.RED, RGB.GREEN, RGB.BLUE, RGB.YELLOW, RGB.PURPLE));
		ColourPalettePicker pp = new ColourPalettePicker(colours, 2, 16, RGB.GREEN);
		pp.addListener(listener(got, "palette "));
		RootPanel.add(pp);

		// The picker window belongs to a window of the application.
		SimplePanel owner = new SimplePanel();
		WindowProperties wp = new WindowProperties();
		wp.setTitle("Owner");
		wp.setSize(200, 100);
		wp.setContent(owner);
		Window w = Window.create(wp);
		w.show();
		try {
			assertTrue(RGB.GREEN.equals(pp.colour()));
			// The swatch is found by its computed background, which the browser writes in the
			// "rgb(r, g, b)" form with spaces.
			Fire.click(swatch(pp, "rgb(0, 0, 255)"));
			assertTrue(RGB.BLUE.equals(pp.colour()));
			// The red border moves to the picked swatch.
			assertEquals(RGB.RED.toHTML(), swatch(pp, "rgb(0, 0, 255)").getStyle().getBorderColor().replace(" ", ""));
			// Green, the starting colour, is no longer picked, so its swatch is back to a grey
			// border.
			assertEquals(RGB.GREY_999.toHTML(), swatch(pp, "rgb(0, 128, 0)").getStyle().getBorderColor().replace(" ", ""));

			ColourPicker cp = ColourPicker.showAt(owner, new RGB(100, 100, 100), 40, 40);
			cp.addListener(listener(got, "window "));
			assertTrue(cp.isAttached());
			assertEquals("Colour Chooser", cp.window().title());
			G07InputsTest.click(channels(cp).get(0), 250);
			// The palette reported only the click on blue, and the window picker's first bar
			// stepped red from 100 to 101.
			assertEquals(Arrays.asList("palette " + RGB.BLUE.toHTML(), "window " + new RGB(101, 100, 100).toHTML()), got);
			cp.window().close();
		} finally {
			w.close();
			RootPanel.remove(pp);
		}
	}

	/**
	 * Builds a listener that adds prefix plus the colour's HTML to the shared list, so events from
	 * different widgets stay apart.
	 */
	private static ColourChangeListener listener(final List<String> got, final String prefix) {
		return new ColourChangeListener() {
			@Override
			public void setColour(Colour c) {
				got.add(prefix + c.toHTML());
			}
		};
	}

	/**
	 * The sliders' channels: their 6px high bars, in order.
	 */
	static List<Element> channels(Widget w) {
		// Collects the div elements whose inline style height is exactly 6px, in document order;
		// elements sized only by a stylesheet are not matched.
		List<Element> l = new ArrayList<Element>();
		NodeList<Element> ds = w.getElement().getElementsByTagName("div");
		for (int i = 0; i < ds.getLength(); i++) {
			if ("6px".equals(ds.getItem(i).getStyle().getHeight())) {
				l.add(ds.getItem(i));
			}
		}
		return l;
	}

	private static Element swatch(Widget w, String colour) {
		NodeList<Element> ds = w.getElement().getElementsByTagName("div");
		for (int i = 0; i < ds.getLength(); i++) {
			// Returns the first div whose computed background colour string equals the given text
			// exactly, or null if none does.
			if (colour.equals(G03StyleTest.computed(ds.getItem(i), "background-color"))) {
				return ds.getItem(i);
			}
		}
		return null;
	}
}
