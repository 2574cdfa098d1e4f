package arc.test;

import arc.gui.gwt.widget.geo.GeoCoordinateInput;
import arc.gui.gwt.widget.geo.GeoRectangleInput;
import arc.gui.gwt.widget.geo.GeoRectangleListener;
import arc.gui.gwt.widget.panel.RootPanel;
import arc.mf.model.geo.GeoRectangle;

import com.google.gwt.dom.client.Element;
import com.google.gwt.dom.client.InputElement;
import com.google.gwt.dom.client.NodeList;

import java.util.ArrayList;
import java.util.List;

/**
 * G10: coordinates out of range are refused; the rectangle input reports the rectangle.
 */
public class G10GeoInputTest extends ArcTestCase {

	public void testCoordinateRanges() {
		GeoCoordinateInput lat = new GeoCoordinateInput(GeoCoordinateInput.Type.LATITUDE);
		GeoCoordinateInput lon = new GeoCoordinateInput(GeoCoordinateInput.Type.LONGITUDE);
		final List<GeoCoordinateInput> changed = new ArrayList<GeoCoordinateInput>();
		GeoCoordinateInput.Listener l = new GeoCoordinateInput.Listener() {
			@Override
			public void changed(GeoCoordinateInput input) {
				changed.add(input);
			}
		};
		lat.addChangeListener(l);
		lon.addChangeListener(l);
		RootPanel.add(lat);
		RootPanel.add(lon);
		try {
			// The latitude box refuses letters.
			assertTrue(G07InputsTest.keyRefused(G07InputsTest.input(lat), 'n'));
			// An empty box takes a decimal point.
			assertFalse(G07InputsTest.keyRefused(G07InputsTest.input(lon), '.'));
			// Latitude 95 is past the pole and is invalid, while 95 is a valid longitude below and
			// 200 is not.
			G07InputsTest.type(G07InputsTest.input(lat), "95");
			assertFalse(lat.valid().valid());
			// With the box's text selected, a '-' replaces it, so it may start the number.
			InputElement.as(G07InputsTest.input(lat)).select();
			assertFalse(G07InputsTest.keyRefused(G07InputsTest.input(lat), '-'));
			G07InputsTest.type(G07InputsTest.input(lat), "-45.5");
			assertTrue(lat.valid().valid());
			assertEquals(-45.5, lat.doubleValue(), 0.0);
			G07InputsTest.type(G07InputsTest.input(lon), "95");
			assertTrue(lon.valid().valid());
			G07InputsTest.type(G07InputsTest.input(lon), "200");
			assertFalse(lon.valid().valid());
			// All four typed values are reported, whether valid or not.
			assertEquals(4, changed.size());
			// A lone sign left in the box is still reported.
			G07InputsTest.type(G07InputsTest.input(lon), "-");
			// The lone "-" is the fifth report.
			assertEquals(5, changed.size());
		} finally {
			RootPanel.remove(lat);
			RootPanel.remove(lon);
		}
	}

	public void testRectangleInput() {
		GeoRectangleInput ri = new GeoRectangleInput();
		final List<String> got = new ArrayList<String>();
		ri.addGeoRectangleListener(new GeoRectangleListener() {
			@Override
			public void rectangleIsInvalid(String reason) {
				got.add("invalid");
			}

			@Override
			public void rectangleChangedTo(GeoRectangle r) {
				// Null until all four coordinates are given.
				got.add(r == null ? "partial" : (int) r.north() + " " + (int) r.east() + " " + (int) r.south() + " " + (int) r.west());
			}

			@Override
			public void rectangleCleared() {
				got.add("cleared");
			}
		});
		RootPanel.add(ri);
		try {
			NodeList<Element> in = ri.getElement().getElementsByTagName("input");
			assertEquals(4, in.getLength());
			// A side out of range keeps no value, but the listeners hear it.
			G07InputsTest.type(in.getItem(0), "95");
			G07InputsTest.type(in.getItem(0), "10");
			G07InputsTest.type(in.getItem(1), "120");
			G07InputsTest.type(in.getItem(2), "-10");
			assertNull(ri.value());
			// The first 95 gives only invalid, and then 10, 120 and -10 each give partial.
			assertEquals("[invalid, partial, partial, partial]", got.toString());
			G07InputsTest.type(in.getItem(3), "-120");
			// The inputs are north, east, south and west in that order, matching the order of the
			// listener's text.
			assertEquals("10 120 -10 -120", got.get(got.size() - 1));
			GeoRectangle r = ri.value();
			assertEquals(10.0, r.north(), 0.0);
			assertEquals(-120.0, r.west(), 0.0);

			// A north beyond the pole is refused: no rectangle until it is mended.
			G07InputsTest.type(in.getItem(0), "95");
			assertNull(ri.value());
			G07InputsTest.type(in.getItem(0), "20");
			assertEquals(20.0, ri.value().north(), 0.0);

			ri.setValue(new GeoRectangle(30, 10, 50, 40));
			// The constructor's argument order differs from the listener's, so 30, 10, 50, 40
			// comes back as north 50, east 30, south 40 and west 10.
			assertEquals("50 30 40 10", got.get(got.size() - 1));
			// setValue also fills the boxes, so the first box holds north 50.
			assertEquals(50.0, Double.parseDouble(in.getItem(0).getPropertyString("value")), 0.0);
			for (int i = 0; i < 4; i++) {
				G07InputsTest.type(in.getItem(i), "");
			}
			// Emptying all four boxes reports cleared last.
			assertEquals("cleared", got.get(got.size() - 1));
		} finally {
			RootPanel.remove(ri);
		}
	}
}
