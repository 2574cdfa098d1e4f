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
import arc.mf.event.SystemEventChannel;
import arc.mf.session.Session;
import arc.mf.session.SessionHandler;

import com.google.gwt.core.client.JavaScriptObject;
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

	/**
	 * This holds the command waiting for the first session. It is static because the page keeps
	 * its state from one test to the next.
	 */
	private static Command _pending;
	private static int _n;

	protected interface Step {
		void run() throws Throwable;
	}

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
		Fire.dismiss();
		// The manager's closeAllWindows only notifies and detaches, so a modal window would keep
		// its popup's event preview and block the page: each window is closed instead.
		final List<Window> open = new ArrayList<Window>();
		WindowManager.manager().visit(new WindowVisitor() {
			@Override
			public boolean visit(WindowHandle w) {
				// The windows are gathered first and closed only after the visit, so no window is
				// closed while the manager is visiting them.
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
		// GWTTestCase fails the test unless it finishes within 60 seconds of this call.
		delayTestFinish(60000);
		if (Session.created()) {
			c.execute();
		} else if (_pending == null && !Session.haveAutoLogonCredentials()) {
			_pending = c;
			Session.setAutoLogonCredentials(DOMAIN, USER, PASSWORD);
			Session.initialize(new SessionHandler() {
				@Override
				public void sessionCreated(boolean initial) {
					// The command is cleared before it runs, so a later sessionCreated cannot run
					// it a second time.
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
			logon(DOMAIN, USER, PASSWORD, c);
		}
	}

	/**
	 * Logs on, then runs the command; a failed logon fails the test.
	 */
	protected void logon(String domain, String user, String password, final Command then) {
		Session.logon(domain, user, password, new ResponseHandler() {
			@Override
			public void processResponse(XmlElement xe, List<Output> outputs) {
				then.execute();
			}

			@Override
			public void processError(Throwable t) {
				fail("Logon failed: " + t);
			}
		});
	}

	/**
	 * Runs the step; what it throws fails the test at once (thrown in a service's handler, it
	 * would only reach the error dialog).
	 */
	protected void check(Step s) {
		try {
			s.run();
		} catch (Throwable t) {
			reportUncaughtException(t);
		}
	}

	/**
	 * A name unique in the run (the stand-in keeps its state for the whole run).
	 */
	protected static String unique(String prefix) {
		// The counter keeps names apart within a run, and the time part is added to it. For
		// example, a third call with "ns" at a clock value ending in 123456 gives "ns3_123456".
		return prefix + (++_n) + "_" + (System.currentTimeMillis() % 1000000L);
	}

	/**
	 * Runs the step once the check passes, checking the system events while waiting (a wait of
	 * Fire.when: the teardown stops it).
	 */
	protected void waitFor(final Fire.Check c, final Step then) {
		Fire.when(() -> {
			if (c.done()) {
				return true;
			}
			// The events are checked on every poll, so the wait does not depend on the channel's
			// own timing.
			SystemEventChannel.checkNow();
			return false;
		}, () -> check(then));
	}

	/**
	 * Subscribes the session to system events (as SystemEventChannel.subscribe does, which also
	 * starts the channel's own polling), then runs the command.
	 */
	protected static void subscribed(Command then) {
		SystemEventChannel.subscribe();
		// The command runs only once the server has answered the subscription.
		Session.execute("system.events.subscribe", (xe, o) -> then.execute());
	}
}
