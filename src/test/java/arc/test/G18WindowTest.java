/*
 * Tests windows. window() builds and shows a 300x200 window at (20, 30) whose button logs presses
 * and whose close listener logs "closed " and the title. drag() sends a press, a short move, a
 * final move and a release to one element. The tests cover moving and resizing through the title
 * bar and the handle, maximise and restore, a closing listener that can keep a window open,
 * starting maximised, and a modal window that blocks the ones below it.
 */
package arc.test;

import arc.gui.gwt.widget.button.Button;
import arc.gui.gwt.widget.panel.RootPanel;
import arc.gui.gwt.widget.window.Window;
import arc.gui.gwt.widget.window.WindowCloseListener;
import arc.gui.gwt.widget.window.WindowClosingListener;
import arc.gui.gwt.widget.window.WindowMoveResizeListener;
import arc.gui.window.WindowProperties;
import arc.mf.client.util.ActionListener;

import com.google.gwt.dom.client.Element;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class G18WindowTest extends ArcTestCase {

	/**
	 * Shared log for the button, close, move and resize listeners; the tests assert on its order.
	 */
	private final List<String> _events = new ArrayList<String>();

	private Window window(String title, boolean modal) {
		WindowProperties wp = new WindowProperties();
		wp.setTitle(title);
		wp.setSize(300, 200);
		wp.setPosition(20, 30);
		wp.setModal(modal);
		final Window w = Window.create(wp);
		Button b = new Button("Press " + title);
		b.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				// The title is read when the button is clicked, so it names the window that holds
				// the button.
				_events.add("pressed " + w.title());
			}
		});
		w.setContent(b);
		w.addCloseListener(new WindowCloseListener() {
			@Override
			public void closed(Window window) {
				_events.add("closed " + window.title());
			}
		});
		w.show();
		return w;
	}

	/**
	 * Presses at (x, y), moves past the drag threshold, then by (dx, dy) in all, and releases.
	 */
	static void drag(Element e, int x, int y, int dx, int dy) {
		// Every event goes to e. The final move and the release give the total offset, (x + dx, y
		// + dy).
		Events.mouse(e, "mousedown", x, y);
		Events.mouse(e, "mousemove", x + 5, y);
		Events.mouse(e, "mousemove", x + dx, y + dy);
		Events.mouse(e, "mouseup", x + dx, y + dy);
	}

	public void testMoveResizeMaximiseClose() {
		Window w = window("Mover", false);
		assertTrue(w.isShowing());
		w.addMoveResizeListener(new WindowMoveResizeListener() {
			@Override
			public void movedOrResized(Window window) {
				// Logs the window's position and size after each move or resize.
				_events.add("moved " + window.left() + "," + window.top() + " " + window.width() + "x" + window.height());
			}
		});
		// Drag the title bar by (30, 40), then the resize handle by (50, 20).
		drag(Fire.find("Mover"), 100, 40, 30, 40);
		drag(G15PagingTest.image(RootPanel.container(), "Window-02.png"), 300, 250, 50, 20);
		// Trace: the window starts at (20, 30). Dragging the title bar by (30, 40) moves it to
		// (50, 70) and keeps it 300x200. Dragging the handle by (50, 20) grows it to 350x220 and
		// keeps its position.
		assertEquals(Arrays.asList("moved 50,70 300x200", "moved 50,70 350x220"), _events);
		_events.clear();

		// Maximising fills the container width. The second click restores the width of 350 and the
		// left of 50 from before.
		Fire.click(G15PagingTest.image(RootPanel.container(), "Maximise.png"));
		assertTrue(w.isMaximized());
		assertEquals(RootPanel.container().width(), w.width());
		Fire.click(G15PagingTest.image(RootPanel.container(), "Maximise.png"));
		assertFalse(w.isMaximized());
		assertEquals(350, w.width());
		assertEquals(50, w.left());
		w.resizeTo(400, 250);
		assertEquals(400, w.width());

		// A closing listener may keep the window open.
		final boolean[] ok = { false };
		// The one-element array lets the listener read a value changed later. With false the
		// window stays open; with true it closes, so only one close is logged.
		w.addClosingListener(new WindowClosingListener() {
			@Override
			public void closing(Window window, ActionListener al) {
				al.executed(ok[0]);
			}
		});
		Fire.click(G15PagingTest.image(RootPanel.container(), "Close.png"));
		assertTrue(w.isShowing());
		ok[0] = true;
		Fire.click(G15PagingTest.image(RootPanel.container(), "Close.png"));
		assertFalse(w.isShowing());
		assertEquals(Arrays.asList("closed Mover"), _events);
	}

	public void testStartsMaximised() {
		WindowProperties wp = new WindowProperties();
		wp.setTitle("Big");
		wp.setSize(300, 200);
		wp.setMaximised(true);
		Window w = Window.create(wp);
		w.show();
		assertTrue(w.isMaximized());
		assertEquals(RootPanel.container().width(), w.width());
		// Restoring gives the size asked for.
		Fire.click(G15PagingTest.image(RootPanel.container(), "Maximise.png"));
		assertEquals(300, w.width());
		w.close();
	}

	public void testModalWindowBlocksTheOnesBelow() {
		Window below = window("Below", false);
		Window modal = window("Modal", true);
		// While the modal window is open, this press logs nothing, which is why the list has no
		// "pressed Below" before "closed Modal".
		Fire.click(Fire.find("Press Below"));
		Fire.click(Fire.find("Press Modal"));
		modal.close();
		Fire.click(Fire.find("Press Below"));
		below.close();
		assertEquals(Arrays.asList("pressed Modal", "closed Modal", "pressed Below", "closed Below"), _events);
	}
}
