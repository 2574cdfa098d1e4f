package arc.mf.client.util;

/**
 * One event triggered by an EventEmitter: its type (usually an enum constant of the emitting
 * class) and the object it concerns.
 */
public class Emitted<T> {

	private Object _type;
	private T _target;

	/**
	 * Neither argument is checked, so a null type or target is passed on as it is.
	 */
	public Emitted(Object type, T target) {
		_type = type;
		_target = target;
	}

	public Object type() {
		return _type;
	}

	public T target() {
		return _target;
	}
}
