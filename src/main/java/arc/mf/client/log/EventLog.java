package arc.mf.client.log;

import arc.mf.client.console.Console;

/**
 * Reports what the client is doing, e.g. background checks, to the browser's console.
 */
public class EventLog {

	public enum Status {
		INFORMATION
	}

	/**
	 * Only static methods; never instantiated.
	 */
	private EventLog() {
	}

	/**
	 * For example report("Event Channel", Status.INFORMATION, "Checking") logs
	 * "[INFORMATION] Event Channel: Checking".
	 */
	public static void report(String source, Status status, String message) {
		// The status prints under its enum name, inside square brackets.
		Console.log("[" + status + "] " + source + ": " + message);
	}

}
