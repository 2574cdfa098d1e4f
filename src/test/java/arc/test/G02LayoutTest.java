package arc.test;

import arc.gui.gwt.widget.label.Label;
import arc.gui.gwt.widget.panel.CollapsablePanel;
import arc.gui.gwt.widget.panel.HorizontalPagingPanel;
import arc.gui.gwt.widget.panel.HorizontalPanel;
import arc.gui.gwt.widget.panel.RootPanel;
import arc.gui.gwt.widget.panel.SimplePanel;
import arc.gui.gwt.widget.panel.VerticalPanel;
import arc.gui.gwt.widget.panel.VerticalSplitPanel;
import arc.gui.gwt.widget.scroll.ScrollDefaults;
import arc.gui.gwt.widget.scroll.ScrollPanel;
import arc.gui.gwt.widget.scroll.ScrollPolicy;
import arc.gui.gwt.widget.table.Table;

import com.google.gwt.dom.client.Document;
import com.google.gwt.dom.client.NativeEvent;
import com.google.gwt.event.dom.client.DomEvent;
import com.google.gwt.user.client.ui.Widget;

/**
 * G02: a screen laid out with nested panels; sizes in px and % are honoured.
 */
public class G02LayoutTest extends ArcTestCase {

	public void testNestedPanelsPxAndPercent() {
		VerticalPanel vp = new VerticalPanel();
		vp.setWidth(400);
		vp.setHeight(300);

		HorizontalPanel top = new HorizontalPanel();
		top.setWidth100();
		// A fraction is a share of the parent: 0.5 of 300 is 150.
		top.setHeight(0.5);
		Label a = new Label("a");
		a.setWidth(100);
		a.setHeight100();
		Label b = new Label("b");
		// After a's fixed 100, b's 100% takes what is left: 400 - 100 = 300.
		b.setWidth100();
		b.setHeight100();
		top.add(a);
		top.add(b);
		vp.add(top);

		// A split panel fills its parent: here the lower half.
		SimplePanel half = new SimplePanel();
		half.setWidth100();
		half.setHeight(0.5);
		VerticalSplitPanel sp = new VerticalSplitPanel();
		sp.setWidth100();
		sp.setHeight100();
		Label c = new Label("c");
		c.setWidth100();
		c.setHeight(40);
		Label d = new Label("d");
		d.setWidth100();
		d.setHeight100();
		sp.add(c);
		sp.add(d);
		half.setContent(sp);
		vp.add(half);

		RootPanel.add(vp);
		try {
			assertEquals(400, top.width());
			assertEquals(150, top.height());
			assertEquals(100, a.width());
			assertEquals(300, b.width());
			assertEquals(150, b.height());
			assertEquals(150, sp.height());
			assertEquals(40, sp.panelHeight(0));
			// The split's second panel takes what the first and the 2px separator leave.
			assertEquals(108, sp.panelHeight(1));
			// Here 150 - 60 - 2 leaves 88 for the second panel.
			sp.setPanelHeight(0, 60);
			assertEquals(60, sp.panelHeight(0));
			assertEquals(88, sp.panelHeight(1));
			// Hiding the first panel gives its height and the separator's to the second.
			sp.setPanelVisible(0, false);
			assertEquals(150, sp.panelHeight(1));
		} finally {
			// Removed in finally so the next test starts with an empty root.
			RootPanel.remove(vp);
		}
	}

	public void testCollapsablePagingScrollAndTable() {
		VerticalPanel vp = new VerticalPanel();
		vp.setWidth(300);
		vp.setHeight(400);

		// An array so that the anonymous handler can write to it.
		final boolean[] collapsed = { false };
		CollapsablePanel cp = new CollapsablePanel(false, new CollapsablePanel.CollapseHandler() {
			@Override
			public void toggled(boolean c) {
				collapsed[0] = c;
			}
		});
		cp.setTitle("Section");
		Label body = new Label("body");
		body.setHeight(50);
		cp.setContent(body);
		vp.add(cp);

		HorizontalPagingPanel pp = new HorizontalPagingPanel();
		pp.setHeight(100);
		Label p0 = new Label("page 0");
		Label p1 = new Label("page 1");
		pp.add(p0);
		pp.add(p1);
		vp.add(pp);

		Label tall = new Label("tall");
		tall.setSize(200, 1000);
		ScrollPanel scroll = new ScrollPanel(tall, ScrollPolicy.AUTO);
		scroll.setHeight(100);
		scroll.setWidth100();
		vp.add(scroll);

		Table t = new Table();
		Table.Row r = t.addRow();
		r.addCell("x");
		r.addCell(new Label("y"));
		vp.add(t);

		RootPanel.add(vp);
		try {
			// Open, the panel is its header plus the content's 50 px.
			assertEquals(CollapsablePanel.DEFAULT_HEADER_HEIGHT + 50, cp.height());
			cp.toggle();
			assertTrue(cp.collapsed());
			// Collapsed, only the header's height is left.
			assertEquals(CollapsablePanel.DEFAULT_HEADER_HEIGHT, cp.height());

			// Only the current page is attached under the body.
			assertTrue(shown(p0));
			assertFalse(shown(p1));
			pp.gotoNext();
			assertTrue(shown(p1));
			assertFalse(shown(p0));
			// There are only pages 0 and 1, so index 2 is refused.
			assertFalse(pp.gotoIndex(2));

			assertEquals(0, scroll.verticalScrollPosition());
			scroll.setVerticalScrollPosition(300);
			assertEquals(300, scroll.verticalScrollPosition());
			// A wheel turn scrolls by the distance the browser reports, times the wheel acceleration.
			DomEvent.fireNativeEvent(wheel(100), scroll);
			// The product is cut to whole pixels before it is added.
			assertEquals(300 + (long) (100 * ScrollDefaults.mouseWheelAcceleration()), scroll.verticalScrollPosition());

			assertEquals(1, t.numberOfRows());
			// A text cell holds the text; a widget cell holds the widget itself.
			assertEquals("x", r.cell(0).element().getInnerText());
			assertTrue(shown(r.cell(1).widget()));
		} finally {
			RootPanel.remove(vp);
		}
	}

	/**
	 * A wheel event that reports a turn of deltaY pixels.
	 */
	private static native NativeEvent wheel(double deltaY) /*-{
		var e = $doc.createEvent('HTMLEvents');
		e.initEvent('wheel', true, true);
		Object.defineProperty(e, 'deltaY', { value: deltaY });
		return e;
	}-*/;

	private static boolean shown(Widget w) {
		// Shown means attached under the body; CSS visibility is not looked at.
		return Document.get().getBody().isOrHasChild(w.getElement());
	}
}
