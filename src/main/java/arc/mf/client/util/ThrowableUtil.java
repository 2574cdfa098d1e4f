package arc.mf.client.util;

public class ThrowableUtil {

	/**
	 * Throws the throwable as it is when it is unchecked, otherwise wrapped in a RuntimeException.
	 */
	public static void rethrowAsUnchecked(Throwable t) {
		// Unchecked throwables pass through unwrapped, so callers can still catch them by type.
		if (t instanceof RuntimeException) {
			throw (RuntimeException) t;
		}
		if (t instanceof Error) {
			throw (Error) t;
		}
		// Checked throwables are wrapped, with the original kept as the cause.
		throw new RuntimeException(t);
	}

	/**
	 * Appends one "at ..." line per stack frame. Nothing is appended for a null or empty trace.
	 */
	public static void appendStackTrace(StringBuffer sb, StackTraceElement[] trace) {
		// An empty trace also appends nothing, since the loop does not run.
		if (trace == null) {
			return;
		}
		for (StackTraceElement e : trace) {
			sb.append("    at ");
			sb.append(e);
			sb.append("\n");
		}
	}
}
