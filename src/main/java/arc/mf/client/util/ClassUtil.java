package arc.mf.client.util;

/**
 * Helpers for class names; a null name gives null.
 */
public class ClassUtil {

	/**
	 * The class name without its package, e.g. "a.b.Style" gives "Style".
	 */
	public static String stripPackage(String className) {
		if (className == null) {
			return null;
		}
		int idx = className.lastIndexOf('.');
		return idx == -1 ? className : className.substring(idx + 1);
	}
}
