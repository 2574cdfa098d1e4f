package arc.mf.client.util;

import com.google.gwt.core.client.GWT;

/**
 * Routes the exceptions that no caller could handle to the installed handler (e.g. one that shows
 * an error dialog). Without a handler, or when the handler itself fails, they go to the log.
 */
public class UnhandledException {

	private static UnhandledExceptionHandler _handler = null;

	/**
	 * Installs the handler, which also receives the exceptions that escape to the browser's event
	 * loop. Null removes it.
	 */
	public static void setUnhandledExceptionHandler(UnhandledExceptionHandler handler) {
		_handler = handler;
		if (handler == null) {
			// Also clears the GWT handler, so uncaught exceptions no longer come to report.
			GWT.setUncaughtExceptionHandler(null);
		} else {
			GWT.setUncaughtExceptionHandler(new GWT.UncaughtExceptionHandler() {
				@Override
				public void onUncaughtException(Throwable e) {
					report("Uncaught exception", e);
				}
			});
		}
	}

	public static void report(String context, Throwable t) {
		// Read once into a local, so a handler replaced during reporting does not affect this
		// call.
		UnhandledExceptionHandler h = _handler;
		if (h == null) {
			ServerLog.error(context, t);
			return;
		}
		try {
			h.report(context, t);
		} catch (Throwable ht) {
			// The original exception is logged first, so it is not lost when the handler fails.
			ServerLog.error(context, t);
			ServerLog.error("Reporting an unhandled exception", ht);
		}
	}
}
