package arc.mf.client.util;

/**
 * Holds a value that may be replaced; listeners are told when it is.
 */
public class Mutable<T> {

	private T _value;
	/**
	 * Created with the first listener, so a value nobody listens to carries no registry.
	 */
	private StateChangeListenerRegistry _listeners;

	public Mutable(T value) {
		_value = value;
	}

	public T value() {
		return _value;
	}

	/**
	 * Replaces the value and, when it differs from the current one, notifies the listeners.
	 */
	public void setValue(T value) {
		// A value equal to the current one is not stored, so the held instance stays the old one
		// and no listener is told.
		if (ObjectUtil.equals(_value, value)) {
			return;
		}
		_value = value;
		if (_listeners != null) {
			_listeners.changed();
		}
	}

	public void addChangeListener(StateChangeListener l) {
		if (_listeners == null) {
			_listeners = new StateChangeListenerRegistry();
		}
		_listeners.add(l);
	}
}
