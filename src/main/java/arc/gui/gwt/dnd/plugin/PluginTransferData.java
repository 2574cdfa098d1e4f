/*
 * Wraps a JavaScript object with transferableState and object functions, which is the form drag
 * data takes when it is passed to and from plugin code. convertData builds one wrapper per list
 * item. A TransferableObject item carries its transferable state, while any other item carries
 * null state and only the raw object. On reading, a null state signals that case, and object wraps
 * the raw value as a PluginObject for the given module.
 */
package arc.gui.gwt.dnd.plugin;

import arc.mf.client.transferable.TransferableObject;
import arc.mf.client.transferable.TransferableState;

import com.google.gwt.core.client.JavaScriptObject;

import java.util.List;

class PluginTransferData {

	private JavaScriptObject _jso;

	public PluginTransferData(JavaScriptObject jso) {
		
		_jso = jso;
	}

	public JavaScriptObject jso() {
		
		return _jso;
	}
	
	public TransferableState transferableState() {
		
		JavaScriptObject ts = transferableState(_jso);
		// Null state marks an item with no transferable form; callers then fall back to object().
		if (ts == null) {
			return null;
		}
		return new TransferableState(ts);
	}
	
	private static native JavaScriptObject transferableState(JavaScriptObject jso)
	/*-{
		return jso.transferableState();
	}-*/;
	
	public PluginObject object(int mid) {

		return new PluginObject(mid, object(_jso));
	}
	
	private static native JavaScriptObject object(JavaScriptObject jso)
	/*-{
		return jso.object();
	}-*/;
	
	public static JavaScriptObject[] convertData(List<Object> data) {
		
		// The array keeps the list's size and order, so an empty list gives an empty array.
		JavaScriptObject[] tss = new JavaScriptObject[data.size()];
		int i = 0;
		for (Object o : data) {
			tss[i++] = create(o).jso();
		}
		return tss;
	}

	private static PluginTransferData create(Object o) {
		
		JavaScriptObject ts = null;
		if (o instanceof TransferableObject) {
			TransferableObject to = (TransferableObject) o;
			ts = to.transferableState().jso();
		}
		JavaScriptObject jso = createJSO(o, ts);
		return new PluginTransferData(jso);
	}
	
	private static native JavaScriptObject createJSO(Object o, JavaScriptObject ts)
	/*-{
		return {
			transferableState: function() {
				return ts;
			},
			object: function() {
				return o;
			}
		};
	}-*/;
}
