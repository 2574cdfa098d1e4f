package arc.mf.client.util;

import com.google.gwt.core.client.JavaScriptObject;

/**
 * A view on a JavaScript array of objects. Changes are made to the array itself, so every holder
 * of that array sees them.
 */
public class JsArray {

	private JavaScriptObject _a;

	public JsArray(JavaScriptObject a) {
		_a = a;
	}

	public int length() {
		return length(_a);
	}

	/**
	 * No bounds check is made on the index.
	 */
	public JavaScriptObject elementAt(int i) {
		return elementAt(_a, i);
	}

	/**
	 * Appends the object at the end.
	 */
	public void add(JavaScriptObject o) {
		add(_a, o);
	}

	/**
	 * Removes every occurrence of the object (the same object, not an equal one).
	 */
	public void remove(JavaScriptObject o) {
		// The native method takes the object first and then the array, the reverse of the other
		// helpers.
		remove(o, _a);
	}

	private static native int length(JavaScriptObject a) /*-{
		return a.length;
	}-*/;

	private static native JavaScriptObject elementAt(JavaScriptObject a, int i) /*-{
		return a[i];
	}-*/;

	private static native void add(JavaScriptObject a, JavaScriptObject o) /*-{
		a.push(o);
	}-*/;

	/**
	 * Walks backwards so that splicing out a match does not shift the elements still to be
	 * checked.
	 */
	private static native void remove(JavaScriptObject o, JavaScriptObject a) /*-{
		for (var i = a.length - 1; i >= 0; i--) {
			if (a[i] === o) {
				a.splice(i, 1);
			}
		}
	}-*/;
}
