package arc.test;

import java.util.ArrayList;
import java.util.List;

import arc.gui.gwt.widget.window.Window;
import arc.gui.gwt.widget.window.WindowHandle;
import arc.gui.gwt.widget.window.WindowManager;
import arc.gui.gwt.widget.window.WindowVisitor;
import arc.mf.client.Output;
import arc.mf.client.ResponseHandler;
import arc.mf.client.xml.XmlElement;
import arc.mf.session.Session;
import arc.mf.session.SessionHandler;

import com.google.gwt.core.client.JavaScriptObject;
import com.google.gwt.dom.client.Document;
import com.google.gwt.dom.client.NativeEvent;
import com.google.gwt.junit.client.GWTTestCase;
import com.google.gwt.user.client.Command;

/**
 * The base of the library's browser tests: all of them run in the one test module, whose page
 * keeps the library's static state from test to test.
 */
public abstract class ArcTestCase extends GWTTestCase {

	public static final String DOMAIN = "system";
	public static final String USER = "manager";
	public static final String PASSWORD = "change_me";

	private static Command _pending;

	@Override
	public String getModuleName() {
		return "arc.ArcTest";
	}

	/**
	 * Closes what a test left open (windows, dialogs, auto-hiding popups, which take the clicks
	 * outside them), so that it cannot cover the next test's widgets, and stops the waits a failed
	 * test left running.
	 */
	@Override
	protected void gwtTearDown() throws Exception {
		Document d = Document.get();
		d.getBody().dispatchEvent(d.createMouseDownEvent(1, 0, 0, 0, 0, false, false, false, false, NativeEvent.BUTTON_LEFT));
		// The manager's closeAllWindows only notifies and detaches, so a modal window would keep
		// its popup's event preview and block the page: each window is closed instead.
		final List<Window> open = new ArrayList<Window>();
		WindowManager.manager().visit(new WindowVisitor() {
			@Override
			public boolean visit(WindowHandle w) {
				open.add(window(w.jso()));
				return true;
			}
		});
		for (Window w : open) {
			w.close();
		}
		Fire.cancelAll();
	}

	private static native Window window(JavaScriptObject wh) /*-{
		return wh.window;
	}-*/;

	/**
	 * Runs the command once a session exists: the first time through Session.initialize with the
	 * stand-in's manager as auto-logon credentials, as an application starts; later, at once, or
	 * after a new logon if a test logged off. Delays the test's end.
	 */
	protected void withSession(final Command c) {
		delayTestFinish(60000);
		if (Session.created()) {
			c.execute();
		} else if (_pending == null && !Session.haveAutoLogonCredentials()) {
			_pending = c;
			Session.setAutoLogonCredentials(DOMAIN, USER, PASSWORD);
			Session.initialize(new SessionHandler() {
				@Override
				public void sessionCreated(boolean initial) {
					Command p = _pending;
					_pending = null;
					if (p != null) {
						p.execute();
					}
				}

				@Override
				public void sessionExpired() {
				}

				@Override
				public void sessionTerminated() {
				}
			});
		} else {
			Session.logon(DOMAIN, USER, PASSWORD, new ResponseHandler() {
				@Override
				public void processResponse(XmlElement xe, List<Output> outputs) {
					c.execute();
				}

				@Override
				public void processError(Throwable t) {
					fail("Logon failed: " + t);
				}
			});
		}
	}
}
