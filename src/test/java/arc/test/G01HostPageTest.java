package arc.test;

import arc.gui.gwt.dnd.DragAndDrop;
import arc.gui.gwt.util.BrowserCompatibility;
import arc.gui.gwt.widget.ContainerWidget;
import arc.gui.gwt.widget.label.Label;
import arc.gui.gwt.widget.panel.RootPanel;
import arc.gui.gwt.widget.window.WindowManager;

import com.google.gwt.user.client.Window;

/**
 * G01: the application hosted on the page.
 */
public class G01HostPageTest extends ArcTestCase {

	public void testHostPage() {
		// Set up first; the globals checked below must exist afterwards.
		WindowManager.initialize();
		DragAndDrop.initialize();
		assertTrue(BrowserCompatibility.check(true, BrowserCompatibility.Feature.CANVAS));
		assertTrue(hasGlobals());

		Label l = new Label("G01 hosted");
		RootPanel.add(l);
		assertTrue(l.isAttached());
		ContainerWidget root = RootPanel.container();
		assertTrue(root.element().isOrHasChild(l.element()));
		// Unscaled, the root is the size of the window's client area.
		assertEquals(Window.getClientWidth(), RootPanel.width());
		assertEquals(Window.getClientHeight(), RootPanel.height());
		// The same root serves every later call; the window manager is one.
		assertSame(root, RootPanel.container());
		assertSame(WindowManager.manager(), WindowManager.manager());
		RootPanel.remove(l);
		assertFalse(l.isAttached());

		// Leaving the page asks first.
		RootPanel.confirmExit("Leave G01?");
		// Calling the handler directly returns the message confirmExit set.
		assertEquals("Leave G01?", beforeUnload());
	}

	/**
	 * The factor that ?scale= sets: layout works in unscaled units and the root is transformed.
	 */
	public void testScale() {
		// Makes sure the root exists before its scaling factor changes.
		RootPanel.container();
		try {
			RootPanel.setScalingFactor(2.0);
			// With factor 2 a 1000 px wide window gives a root 500 wide, and scale(100) gives 50.
			assertEquals(Window.getClientWidth() / 2, RootPanel.width());
			assertEquals(50, RootPanel.scale(100));
			assertTrue(RootPanel.container().element().getAttribute("style").contains("scale(2"));
		} finally {
			// Restored in finally so later tests see an unscaled root even when an assertion
			// fails.
			RootPanel.setScalingFactor(1.0);
		}
		assertEquals(Window.getClientWidth(), RootPanel.width());
	}

	private static native String beforeUnload() /*-{
		return $wnd.onbeforeunload();
	}-*/;

	private static native boolean hasGlobals() /*-{
		return !!$wnd.$jsmod_wm_global && !!$wnd.arc_gui_gwt_widget_panel_RootPanel;
	}-*/;
}
