package arc.mf.client.console;

/**
 * Writes messages to the browser's console, when it has one.
 */
public class Console {

	private Console() {
	}

	/**
	 * Does nothing where the browser has no console or no console.log.
	 */
	public static native void log(String message) /*-{
		if ($wnd.console && $wnd.console.log) {
			$wnd.console.log(message);
		}
	}-*/;

}
