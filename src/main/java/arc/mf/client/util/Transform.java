package arc.mf.client.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Builds new lists from collections by converting or selecting their elements. A null collection
 * gives null; the result keeps the order of the collection.
 */
public class Transform {

	/**
	 * Converts every element with the transformer.
	 */
	public static <T, U> List<U> transform(Collection<T> c, Transformer<? super T, ? extends U> t) {
		if (c == null) {
			return null;
		}
		// Sized to the input, as the result has exactly one element per input element.
		List<U> r = new ArrayList<U>(c.size());
		for (T o : c) {
			r.add(t.transform(o));
		}
		return r;
	}

	/**
	 * Keeps the elements for which the predicate is true.
	 */
	public static <T> List<T> filter(Collection<T> c, Predicate<? super T> p) {
		if (c == null) {
			return null;
		}
		// Sized for the case where every element passes.
		List<T> r = new ArrayList<T>(c.size());
		for (T o : c) {
			if (p.eval(o)) {
				r.add(o);
			}
		}
		return r;
	}

	/**
	 * Keeps the elements that are instances of the class or of one of its subclasses. Only the
	 * class hierarchy is walked (the browser runtime knows nothing of interfaces), so an interface
	 * type selects nothing.
	 */
	@SuppressWarnings("unchecked")
	public static <T> List<T> filter(Collection<?> c, Class<T> cls) {
		if (c == null) {
			return null;
		}
		List<T> r = new ArrayList<T>();
		for (Object o : c) {
			if (isInstance(o, cls)) {
				r.add((T) o);
			}
		}
		return r;
	}

	private static boolean isInstance(Object o, Class<?> cls) {
		// Null elements are never selected.
		if (o == null) {
			return false;
		}
		// Matches on class identity at some level of the superclass chain. For example, with cls
		// Number, an Integer matches through its superclass.
		for (Class<?> oc = o.getClass(); oc != null; oc = oc.getSuperclass()) {
			if (oc == cls) {
				return true;
			}
		}
		return false;
	}
}
