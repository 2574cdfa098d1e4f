/*
 * Warns the user when the application code loaded in the browser differs from the version the
 * server reports. check waits on the server's version future and hands the result to compare.
 * compare does nothing when the versions match; otherwise it lays a full-screen overlay with
 * reload instructions over the page.
 */
package arc.mf.application;

import arc.gui.gwt.colour.RGB;
import arc.gui.gwt.widget.HTML;
import arc.gui.gwt.widget.panel.CenteringPanel;
import arc.gui.gwt.widget.panel.RootPanel;
import arc.mf.client.future.Future;
import arc.mf.client.future.FutureResult;
import arc.mf.client.util.ObjectUtil;

import com.google.gwt.dom.client.Style;

public class ApplicationVersionCheck {

	public static void check(final String application, final String clientVersion, Future<String> serverVersion) {

		// The comparison waits until the future yields its value; check itself returns at once and
		// shows nothing.
		serverVersion.then(new FutureResult<String>() {
			@Override
			public void result(String v) {
				compare(application, clientVersion, v);
			}
		});
	}

	private static void compare(String application, String clientVersion, String serverVersion) {

		// Matching versions end the check silently, so the overlay appears only on a mismatch.
		if (ObjectUtil.equals(clientVersion, serverVersion)) {
			return;
		}
		CenteringPanel cp = new CenteringPanel();
		cp.setPosition(Style.Position.ABSOLUTE);
		cp.setLeft(0);
		cp.setTop(0);
		cp.fitToParent();
		// Absolute placement at the top-left corner, sizing to the parent and the largest z-index
		// let the overlay sit above all other content, while the black backdrop at alpha 0.85 dims
		// the page underneath.
		cp.setZIndex(Integer.MAX_VALUE);
		cp.setBackgroundColour(RGB.BLACK.withAlpha(0.85));
		String msg = "<div style=\"text-align: left\">";
		msg += "<div>Your browser has a cached version of " + application + " which is different to the version installed on the server.</div>";
		msg += "<div style=\"margin-left: 10px; margin-top: 10px; margin-bottom: 20px\">";
		msg += "<table>";
		msg += "<tr><td>The cached version is:</td><td>" + clientVersion + "</td></tr>";
		msg += "<tr><td>The server version is:</td><td>" + serverVersion + "</td></tr>";
		msg += "</table>";
		msg += "</div>";
		msg += "<div>Please reload " + application + ":<br/>";
		msg += "<ul><li>While holding down the SHIFT key</li><li>Refresh the page</li></ul>";
		msg += "<br/>If these instructions reappear then make sure you keep the SHIFT pressed while you refresh the page.";
		msg += "</div>";
		msg += "</div>";
		HTML html = new HTML(msg);
		html.setMargin(20);
		html.setFontSize(20);
		html.setColour(RGB.WHITE);
		cp.add(html);
		RootPanel.add(cp);
	}

}
