/*
 * Tests busy indicators: a page-wide busy status, a panel mask with a Cancel button, and a mask
 * that stays until a future completes. It also tests that a progress bar's fill width follows the
 * fraction given and that values above 1 are refused. Finally it tests that a status area shows
 * the icon for each status, including after a clear.
 */
package arc.test;

import arc.gui.gwt.widget.mask.BusyMask;
import arc.gui.gwt.widget.mask.BusyMaskCancelHandler;
import arc.gui.gwt.widget.panel.AbsolutePanel;
import arc.gui.gwt.widget.panel.RootPanel;
import arc.gui.gwt.widget.progress.ProgressBar;
import arc.gui.message.Status;
import arc.gui.message.StatusArea;
import arc.gui.message.StatusAreaFactory;
import arc.gui.window.BusyEvent;
import arc.gui.window.WindowManager;

import com.google.gwt.dom.client.Element;
import com.google.gwt.dom.client.NodeList;
import com.google.gwt.user.client.ui.UIObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class G25BusyTest extends ArcTestCase {

	public void testBusyMasks() {
		// The page busy status shows until notBusy() is called on the returned event.
		BusyEvent be = WindowManager.setBusy();
		be.setBusyStatus("Page busy");
		assertTrue(Fire.shows("Page busy"));
		be.notBusy();
		assertFalse(Fire.shows("Page busy"));

		AbsolutePanel host = new AbsolutePanel();
		host.setWidth(300);
		host.setHeight(200);
		RootPanel.add(host);
		final List<String> events = new ArrayList<String>();
		BusyMask bm = new BusyMask(host);
		bm.setBusyStatus("Panel busy", new BusyMaskCancelHandler() {
			@Override
			public void cancel() {
				events.add("cancel");
			}
		});
		bm.show();
		assertTrue(Fire.shows("Panel busy"));
		// Cancel runs the handler, but the mask stays until hide() is called.
		Fire.click(Fire.find("Cancel"));
		bm.hide();
		assertFalse(Fire.shows("Panel busy"));
		assertEquals(Arrays.asList("cancel"), events);

		FoundationTest.Value f = new FoundationTest.Value();
		// The mask stays until f completes; completing it with "x" removes it.
		BusyMask.setBusyUntil(host, f, "Busy until done");
		assertTrue(Fire.shows("Busy until done"));
		f.complete("x");
		assertFalse(Fire.shows("Busy until done"));
		RootPanel.remove(host);
	}

	public void testProgressAndStatus() {
		ProgressBar pb = new ProgressBar();
		pb.setWidth(200);
		RootPanel.add(pb);
		pb.reset();
		// On a bar 200 wide, 0.25 should give a 50px fill. The loop accepts any div under the bar
		// with that width.
		pb.setProgress(0.25);
		boolean filled = false;
		NodeList<Element> es = pb.getElement().getElementsByTagName("div");
		for (int i = 0; i < es.getLength(); i++) {
			filled |= es.getItem(i).getStyle().getWidth().equals("50px");
		}
		assertTrue(filled);
		boolean refused = false;
		try {
			// The test requires an AssertionError for 1.5; any other outcome fails it.
			pb.setProgress(1.5);
		} catch (AssertionError e) {
			refused = true;
		}
		assertTrue(refused);
		RootPanel.remove(pb);

		StatusArea sa = StatusAreaFactory.createStatusArea();
		sa.setStatus(Status.ERROR, "It failed");
		RootPanel.add(sa.gui());
		assertTrue(Fire.shows("It failed"));
		assertNotNull(G15PagingTest.image(sa.gui(), "Error.png"));
		// A status set after a clear shows its icon again.
		sa.clear();
		sa.setStatus(Status.WARNING, "Take care");
		// Checks every element from the warning image up to the area, so a hidden parent left over
		// from clear() fails the test.
		for (Element e = G15PagingTest.image(sa.gui(), "Warning.png"); e != sa.gui().getElement(); e = e.getParentElement()) {
			assertTrue(UIObject.isVisible(e));
		}
		RootPanel.remove(sa.gui());
	}
}
