/*
 * Boots the GWT module: the window manager and drag-and-drop are set up before the session, and
 * the session handler then drives a single window. Each session creation opens a window that names
 * the domain and user and offers a log-off button; termination closes it. The _window field is the
 * only state shared between the handler's callbacks and showUser.
 */
package arc.example.client;

import arc.gui.gwt.dnd.DragAndDrop;
import arc.gui.gwt.widget.button.Button;
import arc.gui.gwt.widget.label.Label;
import arc.gui.gwt.widget.panel.VerticalPanel;
import arc.gui.gwt.widget.window.Window;
import arc.gui.gwt.widget.window.WindowManager;
import arc.gui.window.WindowProperties;
import arc.mf.session.Session;
import arc.mf.session.SessionHandler;

import com.google.gwt.core.client.EntryPoint;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;

/**
 * Starts the toolkit and the session; once logged on, a window names the user and logs off.
 */
public class Example implements EntryPoint {

	/**
	 * The one window shown while logged on; null when none is open, so termination and a repeat
	 * logon know whether to close it.
	 */
	private Window _window;

	@Override
	public void onModuleLoad() {
		WindowManager.initialize();
		DragAndDrop.initialize();
		Session.setApplication("example");
		Session.initialize(new SessionHandler() {
			@Override
			public void sessionCreated(boolean initial) {
				showUser();
			}

			// An expiry leaves the window open; the next sessionCreated replaces it.
			@Override
			public void sessionExpired() {
			}

			@Override
			public void sessionTerminated() {
				if (_window != null) {
					_window.close();
					_window = null;
				}
			}
		});
	}

	private void showUser() {
		// After a logon that follows an expiry, the window names the user who logged on again.
		if (_window != null) {
			_window.close();
		}
		VerticalPanel vp = new VerticalPanel();
		vp.add(new Label("Logged on as " + Session.domainName() + ":" + Session.userName()));
		Button logoff = new Button("Log off");
		logoff.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				Session.logoff(true);
			}
		});
		vp.add(logoff);
		WindowProperties wp = new WindowProperties();
		wp.setTitle("Example");
		wp.setSize(320, 120);
		_window = Window.create(wp);
		_window.setContent(vp);
		_window.show();
	}
}
