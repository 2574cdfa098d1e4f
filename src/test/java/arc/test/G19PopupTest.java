/*
 * Tests popups, a floating tool panel and an inner dialog panel inside a 300x300 host. closed()
 * builds a close handler that logs "closed " and a tag. A button outside the popups logs "outside"
 * when it is clicked, which shows whether a click reached the page. The inner dialog logs when it
 * executes and when it finishes, and its action only runs once its content is valid.
 */
package arc.test;

import arc.gui.gwt.widget.button.Button;
import arc.gui.gwt.widget.label.Label;
import arc.gui.gwt.widget.panel.AbsolutePanel;
import arc.gui.gwt.widget.panel.FloatingToolPanel;
import arc.gui.gwt.widget.panel.InnerDialogPanel;
import arc.gui.gwt.widget.panel.PopupInfoPanel;
import arc.gui.gwt.widget.panel.RootPanel;
import arc.gui.gwt.widget.popup.PopupCloseHandler;
import arc.gui.gwt.widget.popup.PopupPanel;
import arc.mf.client.future.CompletedFuture;
import arc.mf.client.future.Future;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class G19PopupTest extends ArcTestCase {

	private final List<String> _events = new ArrayList<String>();

	/**
	 * Returns a new handler on each call, tagged with the given text.
	 */
	private PopupCloseHandler closed(final String what) {
		return new PopupCloseHandler() {
			@Override
			public void closed(PopupPanel p) {
				_events.add("closed " + what);
			}
		};
	}

	public void testPopupsCloseAndModalBlocks() {
		Button b = new Button("Outside button");
		b.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				_events.add("outside");
			}
		});
		RootPanel.add(b);

		// An auto-hiding popup closes on a press outside it.
		PopupPanel p = new PopupPanel();
		p.setContent(new Label("Auto hiding"));
		p.setAutoHideEnabled(true);
		p.addCloseHander(closed("auto"));
		p.setPopupPosition(10, 10);
		p.show();
		assertTrue(Fire.shows("Auto hiding"));
		Fire.dismiss();
		assertFalse(Fire.shows("Auto hiding"));

		// A modal popup keeps clicks from the page below it.
		PopupPanel m = new PopupPanel();
		m.setContent(new Label("Modal popup"));
		m.setModal(true);
		m.setGlassEnabled(true);
		m.addCloseHander(closed("modal"));
		m.center();
		m.show();
		// The modal glass popup is showing, so this click does not reach the button. Only the
		// click after hide() logs "outside", after "closed modal".
		Fire.click(b);
		m.hide();
		Fire.click(b);

		// An info panel shows next to a widget.
		PopupInfoPanel.showAt(5, 5, -1, -1, new Label("Info about it"), closed("info"));
		assertTrue(Fire.shows("Info about it"));
		Fire.dismiss();
		assertFalse(Fire.shows("Info about it"));
		RootPanel.remove(b);
		// Each popup logs its close exactly once, in the order it was closed.
		assertEquals(Arrays.asList("closed auto", "closed modal", "outside", "closed info"), _events);
	}

	/**
	 * The panel is 200x100 at (20, 30) with 0.5 opacity while the pointer is outside. The label
	 * fits its parent, so its width is 200.
	 */
	public void testFloatingToolPanel() {
		AbsolutePanel host = new AbsolutePanel();
		host.setWidth(300);
		host.setHeight(300);
		RootPanel.add(host);
		FloatingToolPanel.Properties ps = new FloatingToolPanel.Properties();
		ps.setUpperLeft(20, 30);
		ps.setOutOpacity(0.5);
		ps.setWidth(200);
		ps.setHeight(100);
		FloatingToolPanel f = new FloatingToolPanel(host, ps);
		Label l = new Label("Tool palette");
		l.fitToParent();
		f.setContent(l);
		assertTrue(Fire.shows("Tool palette"));
		assertEquals(200, l.getElement().getOffsetWidth());
		// Its handle resizes it, and its content with it.
		G18WindowTest.drag(G15PagingTest.image(f, "Window-02.png"), 200, 100, 30, 20);
		// Dragging the handle by (30, 20) makes the panel 230 wide, and the fitted label grows to
		// 100 + 20 = 120 high.
		assertEquals(230, f.width());
		assertEquals(120, l.getElement().getOffsetHeight());
		Fire.over(f);
		assertEquals("1", f.getElement().getStyle().getOpacity());
		Fire.out(f);
		assertEquals("0.5", f.getElement().getStyle().getOpacity());
		RootPanel.remove(host);
	}

	public void testInnerDialogPanel() {
		AbsolutePanel host = new AbsolutePanel();
		host.setWidth(300);
		host.setHeight(300);
		RootPanel.add(host);
		InnerDialogPanel d = new InnerDialogPanel(host, "Inner title") {
			@Override
			protected Future<Boolean> execute() {
				_events.add("execute");
				// The future is already complete with true, so executed receives true and the
				// panel closes.
				return new CompletedFuture<Boolean>(true);
			}

			@Override
			protected void executed(boolean ok) {
				_events.add("executed " + ok);
			}
		};
		G17DialogTest.Name name = new G17DialogTest.Name();
		d.setContent(new Label("Inner content"));
		d.show();
		assertTrue(Fire.shows("Inner content"));
		// Replacing the content with a Name that has no name makes the first action click do
		// nothing; only the click after set("z") runs execute.
		d.setContent(name);
		Fire.click(Fire.find(InnerDialogPanel.DEFAULT_ACTION_LABEL));
		name.set("z");
		Fire.click(Fire.find(InnerDialogPanel.DEFAULT_ACTION_LABEL));
		assertFalse(Fire.shows("Inner title"));
		assertEquals(Arrays.asList("execute", "executed true"), _events);
		RootPanel.remove(host);
	}
}
