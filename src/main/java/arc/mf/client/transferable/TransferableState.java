package arc.mf.client.transferable;

import com.google.gwt.core.client.JavaScriptObject;

/**
 * The state of a transferable object as a plain script object, {type: "...", values: [...]}, so
 * that it can pass between modules. Values are kept in numbered slots; longs are kept as strings
 * because script numbers cannot hold every long.
 */
public class TransferableState {

	/**
	 * Not copied from the constructor argument, so changes made here are seen by any other holder
	 * of the object.
	 */
	private JavaScriptObject _jso;

	/**
	 * A new, empty state for an object of the type.
	 */
	public TransferableState(String type) {
		_jso = create(type);
	}

	/**
	 * Wraps a state made by this or another module.
	 */
	public TransferableState(JavaScriptObject jso) {
		_jso = jso;
	}

	/**
	 * Every slot reads as empty until it is set.
	 */
	private static native JavaScriptObject create(String type) /*-{
		return {
			type : type,
			values : []
		};
	}-*/;

	public JavaScriptObject jso() {
		return _jso;
	}

	public native String type() /*-{
		return this.@arc.mf.client.transferable.TransferableState::_jso.type;
	}-*/;

	/**
	 * The object rebuilt from this state by the factory declared for its type, or null.
	 */
	public Object object() {
		return TransferableObjectRegistry.create(this);
	}

	/**
	 * Writing past the end grows the values array; skipped slots read as empty.
	 */
	public native void set(int i, String value) /*-{
		this.@arc.mf.client.transferable.TransferableState::_jso.values[i] = value;
	}-*/;

	public native void set(int i, int value) /*-{
		this.@arc.mf.client.transferable.TransferableState::_jso.values[i] = value;
	}-*/;

	/**
	 * Kept as text, e.g. 9007199254740993 is stored as "9007199254740993", since a script number
	 * would round it to ...992.
	 */
	public void set(int i, long value) {
		set(i, String.valueOf(value));
	}

	public native void set(int i, JavaScriptObject value) /*-{
		this.@arc.mf.client.transferable.TransferableState::_jso.values[i] = value;
	}-*/;

	/**
	 * The value in slot i as a string, or null if the slot is empty.
	 */
	public native String stringValue(int i) /*-{
		var v = this.@arc.mf.client.transferable.TransferableState::_jso.values[i];
		return v == null ? null : String(v);
	}-*/;

	/**
	 * The value in slot i, or 0 if the slot is empty.
	 */
	public native int intValue(int i) /*-{
		var v = this.@arc.mf.client.transferable.TransferableState::_jso.values[i];
		return v == null ? 0 : Number(v);
	}-*/;

	/**
	 * The value in slot i, or 0 if the slot is empty.
	 */
	public long longValue(int i) {
		// Reads through the string form, so a slot set with either an int or a long parses.
		String v = stringValue(i);
		// Long.parseLong throws NumberFormatException if the slot holds non-numeric text.
		return v == null ? 0 : Long.parseLong(v);
	}

	/**
	 * An undefined slot comes back as null.
	 */
	public native JavaScriptObject javaScriptObjectValue(int i) /*-{
		var v = this.@arc.mf.client.transferable.TransferableState::_jso.values[i];
		return v == null ? null : v;
	}-*/;

}
