package arc.mf.client.util;

import com.google.gwt.core.client.GWT;

/**
 * The client-side log. Entries go to the browser console (standard error outside a browser),
 * prefixed with the name of the application once it has been set.
 */
public class ServerLog {

	/**
	 * Null until setApplication is called; until then entries have no prefix.
	 */
	private static String _app = null;

	public static void setApplication(String app) {
		_app = app;
	}

	/**
	 * Logs an error, with its stack trace, that arose in the given context.
	 */
	public static void error(String context, Throwable t) {
		// For example, with application "app" and context "Load", the message is "[app] Load: "
		// followed by the throwable's text.
		String msg = (_app == null ? "" : "[" + _app + "] ") + context + ": " + t;
		if (GWT.isScript()) {
			StringBuffer sb = new StringBuffer(msg);
			sb.append("\n");
			ThrowableUtil.appendStackTrace(sb, t.getStackTrace());
			consoleError(sb.toString());
		} else {
			System.err.println(msg);
			t.printStackTrace();
		}
	}

	/**
	 * Does nothing in a browser without console.error, so logging itself never fails for lack of a
	 * console.
	 */
	private static native void consoleError(String msg) /*-{
		if ($wnd.console && $wnd.console.error) {
			$wnd.console.error(msg);
		}
	}-*/;
}
