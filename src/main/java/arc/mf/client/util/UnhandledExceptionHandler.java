package arc.mf.client.util;

/**
 * Receives the exceptions that no caller handled, with the context in which they arose.
 */
public interface UnhandledExceptionHandler {

	/**
	 * If this throws, both the original exception and this one go to the log.
	 */
	public void report(String context, Throwable t);
}
