package arc.mf.client.util;

/**
 * Converts a value of type T to one of type U. Subclasses implement doTransform, which may throw;
 * transform passes on anything thrown as an unchecked exception.
 */
public abstract class Transformer<T, U> {

	public Transformer() {
	}

	public U transform(T o) {
		try {
			return doTransform(o);
		} catch (Throwable t) {
			ThrowableUtil.rethrowAsUnchecked(t);
			return null;
		}
	}

	protected abstract U doTransform(T o) throws Throwable;
}
