package arc.mf.event;

public abstract class SystemEvent {

	private long _id = 0;
	private String _type;
	private String _object;

	public SystemEvent(String type, String object) {
		_type = type;
		_object = object;
	}

	public long id() {
		return _id;
	}

	protected void setId(long id) {
		this._id = id;
	}

	public String type() {
		return _type;
	}

	public String object() {
		return _object;
	}

	/**
	 * An event matches a filter of the same type whose object is null, or whose object equals this
	 * event's object.
	 */
	public boolean matches(Filter f) {

		if (!this.type().equals(f.type())) {
			// The type does not match.
			return false;
		}
		if (f.object() == null) {
			// If the filter does not specify and object, then we know it must
			// match. The filter matches all events of that type.
			return true;
		} else {
			// Otherwise, we need to check that the event's object matches.
			return this.object().equals(f.object());
		}
	}

}
