/*
 * Checks paging controls and the views paged by them. listen() records each requested offset in
 * _offsets and feeds it back through setOffset with a fixed total, which updates the label the
 * tests read. The first test clicks arrow images found by file name and compares the offsets. The
 * second pages a multi-object view one object at a time. The third pages a ListGrid four rows at a
 * time, refreshing the grid for each offset and waiting for the rows to appear.
 */
package arc.test;

import arc.gui.gwt.data.LocalDataSource;
import arc.gui.gwt.object.MultiObjectDetailedView;
import arc.gui.gwt.object.ObjectDisplayListener;
import arc.gui.gwt.widget.list.ListGrid;
import arc.gui.gwt.widget.list.ListGridEntry;
import arc.gui.gwt.widget.paging.ComboBoxPagingControl;
import arc.gui.gwt.widget.paging.PagingControl;
import arc.gui.gwt.widget.paging.PagingListener;
import arc.gui.gwt.widget.panel.RootPanel;
import arc.gui.gwt.widget.scroll.ScrollPolicy;
import arc.gui.text.TextSuggestion;
import arc.mf.client.util.Transform;

import com.google.gwt.dom.client.Document;
import com.google.gwt.dom.client.Element;
import com.google.gwt.dom.client.InputElement;
import com.google.gwt.dom.client.NodeList;
import com.google.gwt.user.client.Command;
import com.google.gwt.user.client.ui.Widget;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class G15PagingTest extends ArcTestCase {

	/**
	 * The image of the widget showing the named picture.
	 */
	static Element image(Widget w, String name) {
		// Matches on the end of the src after a slash, so the image is found whatever path it is
		// served from; returns the first match or null.
		NodeList<Element> is = w.getElement().getElementsByTagName("img");
		for (int i = 0; i < is.getLength(); i++) {
			if (is.getItem(i).getAttribute("src").endsWith("/" + name)) {
				return is.getItem(i);
			}
		}
		return null;
	}

	/**
	 * Shared by both controls in the first test, so it is cleared between them.
	 */
	private final List<Long> _offsets = new ArrayList<Long>();

	private void listen(final PagingControl pc, final long total) {
		pc.addPagingListener(new PagingListener() {
			@Override
			public void gotoOffset(long off) {
				_offsets.add(off);
				// The control's label and buttons follow whatever offset the listener sets here.
				pc.setOffset(off, total);
			}
		});
		// Set before the control is shown, so it starts on the first page of the total.
		pc.setOffset(0, total);
		RootPanel.add(pc);
	}

	public void testPagingControlsReportOffsets() {
		PagingControl pc = new PagingControl(10);
		listen(pc, 35);
		// Previous is disabled on the first page, next on the last one.
		Fire.click(image(pc, "Prev.png"));
		Fire.click(image(pc, "Next.png"));
		Fire.click(image(pc, "GoToLast.png"));
		assertTrue(Fire.shows("31..35 / 35"));
		Fire.click(image(pc, "Next.png"));
		Fire.click(image(pc, "Prev.png"));
		Fire.click(image(pc, "GoToFirst.png"));
		// A page past the last one goes to the last one.
		InputElement nb = pc.getElement().getElementsByTagName("input").getItem(0).cast();
		nb.setValue("9");
		nb.dispatchEvent(Document.get().createChangeEvent());
		// A page beyond the last is clamped: with 35 items and pages of 10 there are 4 pages, so 9
		// becomes 4.
		assertEquals("4", nb.getValue());
		// Traced offsets: Prev at 0 reports nothing, Next gives 10, GoToLast 30, Next on the last
		// page nothing, Prev 20, GoToFirst 0, and the clamped page 4 gives 30.
		assertEquals(Arrays.asList(10L, 30L, 20L, 0L, 30L), _offsets);
		RootPanel.remove(pc);

		_offsets.clear();
		ComboBoxPagingControl cpc = new ComboBoxPagingControl(10);
		listen(cpc, 15);
		Fire.click(image(cpc, "Next.png"));
		Fire.click(image(cpc, "Next.png"));
		Fire.click(image(cpc, "Prev.png"));
		// With a total of 15 there are two pages: Next gives 10, a second Next nothing, and Prev
		// gives 0.
		assertEquals(Arrays.asList(10L, 0L), _offsets);
		RootPanel.remove(cpc);
	}

	public void testOneObjectPerPage() {
		MultiObjectDetailedView v = new MultiObjectDetailedView(ScrollPolicy.NONE);
		v.setWidth(300);
		v.setHeight(200);
		RootPanel.add(v);
		final List<Object> shown = new ArrayList<Object>();
		v.addListener(new ObjectDisplayListener() {
			@Override
			public void displaying(Object o) {
				shown.add(o);
			}
		});
		ToyTree.Item first = new ToyTree.Item("First"), second = new ToyTree.Item("Second");
		// The plain string is the one object in the list that shows no details when paged to.
		v.loadAndDisplayObjects(Arrays.asList(first, second, "No GUI"));
		assertTrue(Fire.shows("Details of First"));
		Fire.click(image(v, "Next.png"));
		assertTrue(Fire.shows("Details of Second"));
		assertFalse(Fire.shows("Details of First"));
		// An object without a GUI is reported as none, and the view stays where it was.
		Fire.click(image(v, "Next.png"));
		// The third object was reported as null.
		assertEquals(Arrays.asList(first, second, null), shown);
		assertTrue(Fire.shows("Details of Second"));
		// The label still counts position against all three objects.
		assertTrue(Fire.shows("2 / 3"));
		// No list clears the view, and the paging control has nowhere to go.
		v.loadAndDisplayObjects(null);
		assertFalse(Fire.shows("Details of Second"));
		// Nothing is asserted after this click; it must only not fail on an empty view.
		Fire.click(image(v, "Prev.png"));
		RootPanel.remove(v);
	}

	public void testGridPagesHoldPageSizeRows() {
		List<TextSuggestion> ts = new ArrayList<TextSuggestion>();
		for (int i = 0; i < 10; i++) {
			// Ten rows named r0 to r9, each with its index as the count.
			ts.add(new TextSuggestion("r" + i, i));
		}
		final ListGrid<TextSuggestion> g = new ListGrid<TextSuggestion>(
				new LocalDataSource<ListGridEntry<TextSuggestion>>(Transform.transform(ts, G13ListGridTest.ENTRY)), 4,
				ScrollPolicy.AUTO);
		g.addColumnDefn("text", "Word");
		RootPanel.add(g);
		g.refresh();
		final PagingControl pc = new PagingControl(4);
		pc.addPagingListener(new PagingListener() {
			@Override
			public void gotoOffset(long off) {
				// For example, Next from 0 gives off 4, so the grid loads from row 4 and r4 to r7
				// are expected, labelled "5..8 / 10".
				g.refresh(off, off + 4);
				pc.setOffset(off, 10);
			}
		});
		pc.setOffset(0, 10);
		RootPanel.add(pc);
		delayTestFinish(10000);
		// The first page must be on screen before Next is clicked, so the wait is nested.
		Fire.when(G13ListGridTest.shows(g, "r0", "r1", "r2", "r3"), new Command() {
			@Override
			public void execute() {
				assertTrue(Fire.shows("1..4 / 10"));
				Fire.click(image(pc, "Next.png"));
				Fire.when(G13ListGridTest.shows(g, "r4", "r5", "r6", "r7"), new Command() {
					@Override
					public void execute() {
						assertTrue(Fire.shows("5..8 / 10"));
						RootPanel.remove(pc);
						RootPanel.remove(g);
						finishTest();
					}
				});
			}
		});
	}
}
