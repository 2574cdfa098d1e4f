/*
 * Describes which system events a subscriber wants: an event type, an optional object, and an
 * optional dynamic flag for descending below that object. SystemEventChannel turns each filter
 * into a select element of its poll request, and SystemEvent.matches checks events against it.
 */
package arc.mf.event;

import arc.mf.client.util.DynamicBoolean;

public class Filter {

	private String _type;
	private String _object;
	/**
	 * Read on every descend() call, so the answer can change after construction; null reads as
	 * false.
	 */
	private DynamicBoolean _descend;

	public Filter(String type) {
		this(type, null);
	}

	public Filter(String type, String object) {
		this(type, object, null);
	}

	public Filter(String type, String object, DynamicBoolean descend) {
		_type = type;
		_object = object;
		_descend = descend;
	}

	public String type() {
		return _type;
	}

	public String object() {
		return _object;
	}

	public boolean descend() {
		if (_descend == null) {
			return false;
		}
		return _descend.isTrue();
	}

	public boolean equals(Object o) {
		if (o instanceof Filter) {
			return equals((Filter) o);
		} else {
			return false;
		}
	}

	/**
	 * Types and descend flags must agree; when this filter's object is null the other filter's
	 * object is not compared.
	 */
	public boolean equals(Filter of) {
		if (!this.type().equals(of.type())) {
			return false;
		}
		if (this.descend() != of.descend()) {
			return false;
		}
		if (this.object() == null) {
			return true;
		} else {
			if (!this.object().equals(of.object())) {
				return false;
			}
		}
		return true;
	}

}
