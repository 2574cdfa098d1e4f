package arc.mf.client.exception;

import arc.mf.client.ExServiceError;

/**
 * A requested object does not exist.
 */
public class NotFoundException extends Exception {

	/**
	 * True when t, or one of its causes, says that something was not found: a NotFoundException,
	 * or a service error whose type is "not-found".
	 */
	public static boolean is(Throwable t) {
		while (t != null) {
			if (t instanceof NotFoundException) {
				return true;
			}
			// Only the "not-found" type counts; any other service error moves on to its cause.
			if (t instanceof ExServiceError && "not-found".equals(((ExServiceError) t).type())) {
				return true;
			}
			t = t.getCause();
		}
		return false;
	}

}
