/*
 * Handle for one gesture handler. It starts PENDING with no key, becomes REGISTERED with a key
 * when committed, and becomes CANCELLED on unregister.
 */
package arc.gui.gesture;

public final class GestureRegistration {

	private RegistrationStatus _status = RegistrationStatus.PENDING;
	private GestureType _gesture;
	private GestureHandler _handler;
	private RegistrationKey _key;
	private GestureOptions _options;
	
	public GestureRegistration(GestureType gesture, GestureHandler handler, GestureOptions options) {
		_gesture = gesture;
		_handler = handler;
		_key = null;
		_options = options;
	}
	
	public GestureType gesture() {
		return _gesture;
	}

	public GestureHandler handler() {
		return _handler;
	}

	public GestureOptions options() {
		return _options;
	}

	public RegistrationStatus status() {
		return _status;
	}
	
	public void updateTo(RegistrationStatus status, RegistrationKey key) {
		_status = status;
		_key = key;
	}
	
	/**
	 * Called before commit, this only marks the registration CANCELLED so that commit skips it.
	 * Called after commit, it also removes the handler and drops the key, so a repeat call removes
	 * nothing more.
	 */
	public void unregister() {
		_status = RegistrationStatus.CANCELLED;
		if(_key != null) {
			_key.removeHandler();
			_key = null;
		}
	}
}
