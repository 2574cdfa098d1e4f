/*
 * Exercises two layers of the 2D graphics code against a real canvas. Direct drawing through the
 * Graphics2D side of HTML5CanvasWidget is checked by reading back single pixels. Scene rendering
 * through SceneWidget is checked by hit tests that map scene coordinates back to the objects drawn
 * there, first by scanning and then through an index. The pixel helper reads the canvas's own 2D
 * context, so each assertion sees what was actually painted, as r,g,b,a.
 */
package arc.test;

import arc.gui.gwt.colour.RGB;
import arc.gui.gwt.graphics.g2d.Graphics2D;
import arc.gui.gwt.graphics.g2d.canvas.HTML5CanvasElement;
import arc.gui.gwt.graphics.g2d.canvas.HTML5CanvasWidget;
import arc.gui.gwt.graphics.g2d.canvas.HTML5GraphicsCanvas;
import arc.gui.gwt.graphics.g2d.scene.Circle;
import arc.gui.gwt.graphics.g2d.scene.CompoundGraphicsObject;
import arc.gui.gwt.graphics.g2d.scene.GraphicsObject;
import arc.gui.gwt.graphics.g2d.scene.HasStroke;
import arc.gui.gwt.graphics.g2d.scene.Point;
import arc.gui.gwt.graphics.g2d.scene.Polygon;
import arc.gui.gwt.graphics.g2d.scene.Rectangle;
import arc.gui.gwt.graphics.g2d.scene.Scene;
import arc.gui.gwt.graphics.g2d.scene.SceneWidget;
import arc.gui.gwt.graphics.g2d.scene.Text;
import arc.gui.gwt.widget.panel.RootPanel;

import com.google.gwt.dom.client.Element;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class G30CanvasTest extends ArcTestCase {

	/** The colour at (x, y) of a canvas, as "r,g,b,a". */
	static native String pixel(Element canvas, int x, int y) /*-{
		var d = canvas.getContext('2d').getImageData(x, y, 1, 1).data;
		return d[0] + "," + d[1] + "," + d[2] + "," + d[3];
	}-*/;

	public void testCanvasDrawsThroughGraphics2D() {
		HTML5CanvasWidget c = new HTML5CanvasWidget();
		assertTrue(c.isSupported());
		// resizeTo reports whether the size changed: the first call sets 100 by 80 and returns
		// true, and a repeat with the same size returns false.
		assertTrue(c.resizeTo(100, 80));
		assertFalse(c.resizeTo(100, 80));
		com.google.gwt.user.client.ui.RootPanel.get().add(c);
		Graphics2D g = c;
		g.setFillColour(RGB.RED);
		g.fillRect(10, 10, 20, 20);
		g.setStrokeColour(RGB.BLUE);
		g.setStrokeWidth(3);
		g.beginPath();
		g.moveTo(50, 10);
		g.lineTo(50, 70);
		g.stroke();
		Element ce = c.getElement();
		// (20, 20) lies inside the red square that spans 10 to 30, (50, 40) lies on the 3 px blue
		// line down x = 50, and (80, 40) is outside both, so it reads as transparent 0,0,0,0.
		assertEquals("255,0,0,255", pixel(ce, 20, 20));
		assertEquals("0,0,255,255", pixel(ce, 50, 40));
		assertEquals("0,0,0,0", pixel(ce, 80, 40));
		// Offscreen drawing stays off the visible canvas; drawOffscreenGraphics copies it over
		// (HtmlUnit draws no canvas onto another) and clears it.
		Graphics2D og = g.offscreenGraphics();
		og.setFillColour(RGB.BLUE);
		og.fillRect(70, 60, 10, 10);
		// The cast to HTML5GraphicsCanvas reaches the offscreen canvas element, so its pixels can
		// be read apart from the visible canvas.
		Element oe = ((HTML5GraphicsCanvas) og).canvas();
		assertEquals("0,0,255,255", pixel(oe, 75, 65));
		assertEquals("0,0,0,0", pixel(ce, 75, 65));
		g.drawOffscreenGraphics();
		assertEquals("0,0,0,0", pixel(oe, 75, 65));
		g.clear();
		assertEquals("0,0,0,0", pixel(ce, 20, 20));
		// Only a non-empty base64 PNG is required here; the image bytes themselves are not
		// compared.
		assertTrue(((HTML5CanvasElement) ce).dataToBase64("image/png").length() > 0);
		com.google.gwt.user.client.ui.RootPanel.get().remove(c);
	}

	/**
	 * Scene positions are fractions of the widget's width and height, while circle radii and hit
	 * tolerances are in pixels.
	 */
	public void testSceneHitTests() {
		Scene<String> s = new Scene<String>();
		Text<String> text = new Text<String>(0.05, 0.2, "label");
		text.setData("text");
		s.add(text);
		Circle<String> circle = new Circle<String>(0.25, 0.5, 10);
		circle.setFillColour(RGB.RED);
		circle.setData("circle");
		s.add(circle);
		Rectangle<String> rect = new Rectangle<String>(0.6, 0.2, 0.2, 0.4);
		rect.setFillColour(RGB.BLUE);
		rect.setData("rect");
		s.add(rect);
		Circle<String> corner = new Circle<String>(0.6, 0.2, 8);
		corner.setData("corner");
		s.add(corner);
		List<Point> ps = new ArrayList<Point>(Arrays.asList(new Point(0.4, 0.7), new Point(0.5, 0.95), new Point(0.3, 0.95)));
		Polygon<String> poly = new Polygon<String>(ps);
		poly.setData("poly");
		s.add(poly);
		// An empty group, and shapes whose default stroke was highlighted and restored.
		s.add(new CompoundGraphicsObject<String>());
		for (HasStroke h : Arrays.<HasStroke>asList(circle, rect, poly)) {
			h.setTemporaryStrokeColour(RGB.RED);
			h.restoreStrokeColour();
		}

		SceneWidget<String> sw = new SceneWidget<String>();
		sw.setWidth(200);
		sw.setHeight(100);
		RootPanel.add(sw);
		sw.render(s);
		Element ce = sw.getGraphics2D().widget().getElement();
		assertEquals(200, sw.getGraphics2D().width());
		// With the widget 200 by 100, the circle's centre (0.25, 0.5) maps to pixel (50, 50), and
		// the rectangle from x 0.6 to 0.8 and y 0.2 to 0.6 covers pixels 120 to 160 by 20 to 60,
		// so (140, 40) is blue.
		assertEquals("255,0,0,255", pixel(ce, 50, 50));
		assertEquals("0,0,255,255", pixel(ce, 140, 40));

		for (int pass = 0; pass < 2; pass++) {
			// The second pass asks the R-tree index.
			assertEquals("circle", sw.singleObjectAt(0.25, 0.5).data());
			// (0.3, 0.5) is 0.05 × 200 = 10 px from the centre, exactly the circle's radius, so a
			// point on the edge still hits.
			assertEquals("circle", sw.singleObjectAt(0.3, 0.5).data());
			assertEquals("rect", sw.singleObjectAt(0.7, 0.4).data());
			assertEquals("poly", sw.singleObjectAt(0.4, 0.9).data());
			assertEquals("text", sw.singleObjectAt(0.07, 0.2).data());
			assertNull(sw.singleObjectAt(0.95, 0.05));
			// The corner circle is centred on the rectangle's top-left corner, so both objects are
			// returned, listed in the order they were added.
			assertEquals("[rect, corner]", data(sw.allObjectsAt(0.6, 0.2)));
			// With a 5 px tolerance, 0.32 is 14 px from the circle's centre, within 10 + 5, while
			// 0.34 is 18 px away, so the second query returns null rather than an empty list.
			assertEquals("[circle]", data(sw.allObjectsAt(0.32, 0.5, 5)));
			assertNull(sw.allObjectsAt(0.34, 0.5, 5));
			// Building the index at the end of the first pass makes the second pass repeat every
			// query against it, so both lookup paths must give the same answers.
			sw.generateIndex();
		}
		// Clearing drops the indexed objects too.
		sw.render(s);
		sw.clear();
		assertNull(sw.singleObjectAt(0.25, 0.5));
		// A null scene is accepted, and it leaves nothing to hit.
		sw.render((Scene<String>) null);
		assertNull(sw.singleObjectAt(0.25, 0.5));
		RootPanel.remove(sw);
	}

	/**
	 * Lists the data tags of the hit objects in the order they were returned; the list must not be
	 * null, so this is only called where a hit is expected.
	 */
	private static String data(List<GraphicsObject<String>> gos) {
		List<String> ds = new ArrayList<String>();
		for (GraphicsObject<String> go : gos) {
			ds.add(go.data());
		}
		return ds.toString();
	}
}
