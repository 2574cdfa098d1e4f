/*
 * Tests wizards. page() builds a page that logs each time it is entered and when it is executed,
 * then runs the usual page execution. wizard() builds a wizard whose own execute logs "finish" and
 * whose listener logs "finished" or "cancelled". The tests check the order of entering pages, Next
 * and Finish held back while a page is not valid, Finish running every page's execute and then the
 * wizard's, removing pages, and cancelling.
 */
package arc.test;

import arc.gui.gwt.widget.label.Label;
import arc.gui.gwt.widget.wizard.Wizard;
import arc.gui.gwt.widget.wizard.WizardListener;
import arc.gui.gwt.widget.wizard.WizardPage;
import arc.gui.InterfaceComponent;
import arc.mf.client.future.CompletedFuture;
import arc.mf.client.future.Future;

import com.google.gwt.user.client.ui.Widget;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class G20WizardTest extends ArcTestCase {

	private final List<String> _events = new ArrayList<String>();

	private WizardPage page(final String title, InterfaceComponent ic) {
		// The page description is "The " + title + " page". execute logs before it runs the usual
		// page execution.
		return new WizardPage(title, "The " + title + " page", ic) {
			@Override
			protected void enter(Wizard w) {
				_events.add("enter " + title);
			}

			@Override
			protected Future execute(Wizard w) {
				_events.add("execute " + title);
				return super.execute(w);
			}
		};
	}

	private InterfaceComponent text(final String text) {
		return new InterfaceComponent() {
			@Override
			public Widget gui() {
				// Each call to gui() builds a new label.
				return new Label(text);
			}
		};
	}

	/** A wizard whose execute adds "finish", and which records that it finished or was cancelled. */
	private Wizard wizard(String title) {
		// The Future from execute is already complete with true.
		Wizard w = new Wizard(title, 400, 300) {
			@Override
			protected Future<Boolean> execute() {
				_events.add("finish");
				return new CompletedFuture<Boolean>(true);
			}
		};
		w.addListener(new WizardListener() {
			public void finished() {
				_events.add("finished");
			}

			public void cancelled() {
				_events.add("cancelled");
			}
		});
		return w;
	}

	/**
	 * Trace: entering Naming, Next to Second, Previous back to Naming, then Next twice to Third.
	 * Enter runs on every visit, so Naming and Second are each entered twice. Finish then executes
	 * the pages in order, runs the wizard's execute and tells the listener.
	 */
	public void testPagesInOrderNextWhileValidFinishRuns() {
		Wizard w = wizard("Make it");
		G17DialogTest.Name name = new G17DialogTest.Name();
		w.add(page("Naming", name));
		w.add(page("Second", text("Second body")));
		w.add(page("Third", text("Third body")));
		w.show();
		assertTrue(Fire.shows("Give it a name"));
		// Next and Finish stay disabled while the page is not valid.
		Fire.click(Fire.find("Next"));
		Fire.click(Fire.find("Finish"));
		assertTrue(Fire.shows("Give it a name"));
		name.set("n");
		Fire.click(Fire.find("Next"));
		assertTrue(Fire.shows("Second body"));
		Fire.click(Fire.find("Previous"));
		Fire.click(Fire.find("Next"));
		Fire.click(Fire.find("Next"));
		assertTrue(Fire.shows("Third body"));
		// Next is disabled on the last page.
		Fire.click(Fire.find("Next"));
		Fire.click(Fire.find("Finish"));
		assertFalse(Fire.shows("Third body"));
		assertEquals(Arrays.asList("enter Naming", "enter Second", "enter Naming", "enter Second", "enter Third",
				"execute Naming", "execute Second", "execute Third", "finish", "finished"), _events);
	}

	public void testRemovePages() {
		Wizard w = wizard("Trim it");
		WizardPage first = page("First", text("First body"));
		WizardPage second = page("Second", text("Second body"));
		w.add(first);
		w.add(second);
		w.add(page("Third", text("Third body")));
		w.show();
		// Removing the page shown shows the next one; removing an earlier one keeps the page shown.
		w.remove(first);
		assertTrue(Fire.shows("Second body"));
		Fire.click(Fire.find("Next"));
		w.remove(second);
		Fire.click(Fire.find("Finish"));
		assertEquals(Arrays.asList("enter First", "enter Second", "enter Third", "execute Third", "finish", "finished"),
				_events);
	}

	public void testCancel() {
		Wizard w = wizard("Cancel it");
		w.add(page("Only", text("Only body")));
		w.show();
		// Cancel runs no page or wizard execute; only the listener logs.
		Fire.click(Fire.find("Cancel"));
		assertFalse(Fire.shows("Only body"));
		assertEquals(Arrays.asList("enter Only", "cancelled"), _events);
	}
}
