package arc.test;

import com.google.gwt.core.client.JavaScriptObject;
import com.google.gwt.dom.client.Document;
import com.google.gwt.dom.client.Element;
import com.google.gwt.dom.client.IFrameElement;
import com.google.gwt.user.client.Command;

/**
 * Two plug-in modules (plugina, pluginb) on the stand-in host page stubs/plugin/host.html, which
 * provides arc.plugin.dnd.
 */
public class G29PluginTest extends ArcTestCase {

	/**
	 * Returns the iframe's window, which is null until the frame has one, so the wait below checks
	 * it first.
	 */
	private static native JavaScriptObject host(IFrameElement f) /*-{
		return f.contentWindow;
	}-*/;

	/**
	 * An empty string when the host page has no log yet, so the wait can call contains on it
	 * safely.
	 */
	private static native String log(JavaScriptObject host) /*-{
		return host.log ? host.log.join(", ") : "";
	}-*/;

	private static native Element element(JavaScriptObject host, String id) /*-{
		return host.document.getElementById(id);
	}-*/;

	/** The root element that the first module published for the others. */
	private static native Element root(JavaScriptObject host) /*-{
		return host.arc_gui_gwt_widget_panel_RootPanel.parent;
	}-*/;

	private static native int windows(JavaScriptObject host) /*-{
		return host.$jsmod_wm_global.windows.length;
	}-*/;

	/**
	 * Aims 10 px inside the left edge so the event lands on the element, not on its border; e.g.
	 * left 12.4 gives 22.
	 */
	private static native int x(Element e) /*-{
		return Math.round(e.getBoundingClientRect().left + 10);
	}-*/;

	private static native int y(Element e) /*-{
		return Math.round(e.getBoundingClientRect().top + 10);
	}-*/;

	/**
	 * Walks up to the nearest element with an inline z-index; some ancestor must set one, since
	 * the loop has no other stop.
	 */
	private static int zIndex(Element e) {
		while (e.getStyle().getZIndex().length() == 0) {
			e = e.getParentElement();
		}
		return Integer.parseInt(e.getStyle().getZIndex());
	}

	/** Drags the note of plugina onto the target of pluginb; returns the text of the proxy there. */
	private static String drag(JavaScriptObject host, String note) {
		Element source = element(host, note), target = element(host, "b-target");
		Events.mouse(source, "mousedown", x(source), y(source));
		Events.mouse(source, "mousemove", x(source) + 5, y(source));
		// The later moves and the release are sent to the host document's body, not to the source.
		Element body = element(host, "proxy").getOwnerDocument().getBody();
		Events.mouse(body, "mousemove", x(target), y(target));
		// Read before mouseup, while the proxy still shows over the target.
		String shown = element(host, "proxy").getInnerText();
		Events.mouse(body, "mouseup", x(target), y(target));
		return shown;
	}

	public void testTwoModulesShareRootWindowsAndDragAndDrop() {
		final IFrameElement f = Document.get().createIFrameElement();
		f.setSrc("/plugin/host.html");
		f.setAttribute("style", "width: 800px; height: 500px");
		Document.get().getBody().appendChild(f);
		// The budget covers loading the frame and starting both modules.
		delayTestFinish(60000);
		Fire.when(new Fire.Check() {
			public boolean done() {
				// pluginb logs after plugina, as the next assertion requires, so waiting for it
				// waits for both.
				return host(f) != null && log(host(f)).contains("pluginb started");
			}
		}, new Command() {
			public void execute() {
				JavaScriptObject host = host(f);
				assertEquals("plugina started, pluginb started", log(host));
				// One root: pluginb's widgets are in the root that plugina made.
				assertTrue(root(host).isOrHasChild(element(host, "b-target")));
				assertTrue(root(host).isOrHasChild(element(host, "a-note")));
				// One window stack: both windows are listed together, pluginb's opened on top.
				assertEquals(2, windows(host));
				assertTrue(zIndex(element(host, "pluginb-window")) > zIndex(element(host, "plugina-window")));

				// Drag and drop from plugina to pluginb, through the host's arc.plugin.dnd.
				assertEquals("note from a", drag(host, "a-note").trim());
				assertEquals("plugina started, pluginb started, pluginb got note from a, dropped: YES", log(host));
				// pluginb refuses the secret: the proxy gives its reason, and nothing arrives.
				assertTrue(drag(host, "a-secret").contains("pluginb takes no secrets"));
				assertEquals("plugina started, pluginb started, pluginb got note from a, dropped: YES", log(host));
				finishTest();
			}
		});
	}
}
