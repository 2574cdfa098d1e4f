package arc.mf.client.util;

/**
 * A test on a value. Subclasses implement doEval, which may throw; eval passes on anything thrown
 * as an unchecked exception.
 */
public abstract class Predicate<T> {

	public Predicate() {
	}

	public boolean eval(T o) {
		try {
			return doEval(o);
		} catch (Throwable t) {
			ThrowableUtil.rethrowAsUnchecked(t);
			// Never reached, because rethrowAsUnchecked always throws; Java still requires a
			// return here.
			return false;
		}
	}

	protected abstract boolean doEval(T o) throws Throwable;
}
