/*
 * Forwards drop checks and drops to JavaScript functions supplied by a plugin module, passing the
 * drop target object to each call. checkCanDrop accepts only TransferableObject data: it hands
 * that data's transferable state to the check function and reads the returned object through
 * PluginDropCheck into a DropCheck. drop converts the data list to JavaScript objects and passes
 * them, the dropped callback and the Java listener to the drop function.
 */
package arc.gui.gwt.dnd.plugin;

import arc.gui.gwt.dnd.DropCheck;
import arc.gui.gwt.dnd.DropHandler;
import arc.gui.gwt.dnd.DropListener;
import arc.gui.gwt.widget.BaseWidget;
import arc.mf.client.transferable.TransferableObject;

import com.google.gwt.core.client.JavaScriptObject;

import java.util.List;

public class PluginDropHandler implements DropHandler {

	private int _moduleId;
	private JavaScriptObject _dt;
	private JavaScriptObject _dropCheck;
	private JavaScriptObject _drop;
	private JavaScriptObject _dropped;
	
	public PluginDropHandler(int moduleId, JavaScriptObject dt,
			JavaScriptObject dropCheck, JavaScriptObject drop, JavaScriptObject dropped) {

		_moduleId = moduleId;
		_dt = dt;
		_dropCheck = dropCheck;
		_drop = drop;
		_dropped = dropped;
	}
	
	public int moduleId() {
		
		return _moduleId;
	}

	/**
	 * These getters let PluginDragResponder copy the functions into the nested responders it
	 * creates.
	 */
	protected JavaScriptObject dropCheckFn() {
		
		return _dropCheck;
	}

	protected JavaScriptObject dropFn() {
		
		return _drop;
	}

	protected JavaScriptObject droppedFn() {
		
		return _dropped;
	}

	@Override
	public DropCheck checkCanDrop(Object data) {

		if (!(data instanceof TransferableObject)) {
			return DropCheck.CANNOT;
		}
		TransferableObject to = (TransferableObject) data;
		JavaScriptObject ts = to.transferableState().jso();
		JavaScriptObject jso = checkCanDrop(_dropCheck, _dt, ts);
		// A null result from the JavaScript check is treated as a refusal.
		if (jso == null) {
			return DropCheck.CANNOT;
		}
		PluginDropCheck pdc = new PluginDropCheck(jso);
		return new DropCheck(pdc.canDrop(), pdc.why());
	}

	private static native JavaScriptObject checkCanDrop(JavaScriptObject fn, JavaScriptObject dt, JavaScriptObject ts)
	/*-{
		return fn(dt, ts);
	}-*/;

	@Override
	public void drop(BaseWidget target, List<Object> data, DropListener dl) {

		JavaScriptObject[] tss = PluginDragAndDrop.convertData(data);
		// If conversion yields null, the listener is told CANNOT at once and the drop function is
		// never called.
		if (tss == null) {
			dl.dropped(DropCheck.CANNOT);
			return;
		}
		drop(_drop, _dt, tss, _dropped, dl);
	}

	private static native void drop(JavaScriptObject fn, JavaScriptObject dt, JavaScriptObject[] tss, 
			JavaScriptObject dropped, DropListener dl)
	/*-{
		fn(dt, tss, dropped, dl);
	}-*/;
}
