/*
 * Tests tooltips. A label's text tip appears on hover and goes on mouse out. The widget tip on a
 * second label only appears after a delay and goes when another tip shows. A tip built later for a
 * context appears once its content is supplied. The test runs asynchronously: Fire.when waits on a
 * showing() check before each next step.
 */
package arc.test;

import arc.gui.gwt.widget.label.Label;
import arc.gui.gwt.widget.panel.RootPanel;
import arc.gui.gwt.widget.tip.ToolTip;
import arc.gui.gwt.widget.tip.ToolTipController;
import arc.gui.gwt.widget.tip.ToolTipHandler;
import arc.gui.gwt.widget.tip.WidgetToolTip;

import com.google.gwt.core.client.Scheduler;
import com.google.gwt.user.client.Command;

public class G24ToolTipTest extends ArcTestCase {

	/**
	 * The check is done once the given text shows; Fire.when uses it to wait for a tip that
	 * appears later.
	 */
	static Fire.Check showing(final String text) {
		return new Fire.Check() {
			@Override
			public boolean done() {
				return Fire.shows(text);
			}
		};
	}

	public void testToolTips() {
		final Label a = new Label("Hover on a");
		a.setToolTip("Tip for a", 0, 0);
		final Label b = new Label("Hover on b");
		b.setToolTip(new WidgetToolTip(new Label("Widget tip for b")), 50, 0);
		RootPanel.add(a);
		RootPanel.add(b);
		Fire.over(a);
		assertTrue(Fire.shows("Tip for a"));
		Fire.out(a);
		assertFalse(Fire.shows("Tip for a"));
		// This one shows after its delay, and only until another tip shows.
		Fire.over(b);
		assertFalse(Fire.shows("Widget tip for b"));
		// Keeps the GWT test open for up to 10000 ms, until finishTest is called.
		delayTestFinish(10000);
		Fire.when(showing("Widget tip for b"), new Command() {
			@Override
			public void execute() {
				Fire.over(a);
				assertFalse(Fire.shows("Widget tip for b"));
				Fire.out(a);
				// A tip made later, for a context.
				final ToolTipController.VisibleTip vt = ToolTipController.displayToolTip(10, 10, new ToolTip<String>() {
					@Override
					public void generate(final String ctx, final ToolTipHandler th) {
						// The tip is supplied in a deferred command, so it only appears after the
						// current event finishes; this is why the test waits for it.
						Scheduler.get().scheduleDeferred(new Scheduler.ScheduledCommand() {
							@Override
							public void execute() {
								th.setTip(new Label("Made for " + ctx));
							}
						});
					}
				}, "the context", 0, 0);
				Fire.when(showing("Made for the context"), new Command() {
					@Override
					public void execute() {
						vt.hide();
						assertFalse(Fire.shows("Made for the context"));
						RootPanel.remove(a);
						RootPanel.remove(b);
						// Ends the async test after the labels are removed.
						finishTest();
					}
				});
			}
		});
	}
}
