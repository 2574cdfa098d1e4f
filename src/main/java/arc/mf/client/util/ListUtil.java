package arc.mf.client.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Null-tolerant list helpers: a null list is treated as an empty one, and the add methods create
 * the list when it does not exist yet.
 */
public class ListUtil {

	/**
	 * A new modifiable list of the given elements; null for a null array.
	 */
	@SafeVarargs
	public static <T> List<T> list(T... os) {
		// An explicit null array, as in list((T[]) null), gives null; list() with no arguments
		// gives an empty list.
		if (os == null) {
			return null;
		}
		List<T> l = new ArrayList<T>(os.length);
		for (T o : os) {
			l.add(o);
		}
		return l;
	}

	/**
	 * Adds the element, creating the list when it is null. Returns the list added to.
	 */
	public static <T> List<T> addTo(List<T> l, T o) {
		// Callers must keep the returned list, because a new one is made when the argument is
		// null.
		if (l == null) {
			l = new ArrayList<T>();
		}
		l.add(o);
		return l;
	}

	/**
	 * Adds all the elements, creating the list only when there is something to add. Returns the
	 * list added to, which is still null when both were null or empty.
	 */
	public static <T> List<T> addAllTo(List<T> l, Collection<? extends T> os) {
		// Returns early so that a null list is not replaced by an empty one when there is nothing
		// to add.
		if (os == null || os.isEmpty()) {
			return l;
		}
		if (l == null) {
			l = new ArrayList<T>(os.size());
		}
		l.addAll(os);
		return l;
	}

	/**
	 * Removes the first occurrence of the element. Returns true if it was in the list.
	 */
	public static <T> boolean removeFrom(List<T> l, T o) {
		if (l == null) {
			return false;
		}
		// Uses equals, so the first equal element is removed, not necessarily the same object.
		return l.remove(o);
	}

	/**
	 * A new modifiable copy of the list; null for null.
	 */
	public static <T> List<T> copyOf(List<T> l) {
		if (l == null) {
			return null;
		}
		return new ArrayList<T>(l);
	}

	/**
	 * True when both hold equal elements in the same order; null counts as empty.
	 */
	public static boolean equals(List<?> a, List<?> b) {
		// The sizes are compared first, so get is only reached when both lists are non-null; with
		// n at 0 the loop does not run.
		int n = size(a);
		if (n != size(b)) {
			return false;
		}
		for (int i = 0; i < n; i++) {
			if (!ObjectUtil.equals(a.get(i), b.get(i))) {
				return false;
			}
		}
		return true;
	}

	public static boolean isEmpty(Collection<?> c) {
		return c == null || c.isEmpty();
	}

	public static boolean isNotEmpty(Collection<?> c) {
		return !isEmpty(c);
	}

	public static int size(Collection<?> c) {
		return c == null ? 0 : c.size();
	}
}
