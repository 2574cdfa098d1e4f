package arc.gui.gwt.dnd.plugin;

import arc.mf.client.transferable.TransferableState;

import com.google.gwt.core.client.JavaScriptObject;
import com.google.gwt.user.client.Element;
import com.google.gwt.user.client.ui.Widget;

import java.util.ArrayList;
import java.util.List;

/**
 * Java view of a script drag event object carrying the module ID, pointer position, source and
 * drag elements, and transfer data.
 */
class PluginTransferWidget {
	private JavaScriptObject _jso;
	private Widget _sw;
	private Widget _dw;
	private List<Object> _data;

	public PluginTransferWidget(JavaScriptObject jso) {

		_jso = jso;
		_sw = null;
		_dw = null;
		_data = null;
	}

	public JavaScriptObject jso() {

		return _jso;
	}

	/**
	 * Get the ID of the module which generated the drag (and drop)
	 * event.
	 * 
	 * @return The module ID.
	 */
	public int moduleId() {

		return moduleId(_jso);
	}

	private static native int moduleId(JavaScriptObject jso)
	/*-{
		return jso.moduleId();
	}-*/;

	public int x() {

		return x(_jso);
	}

	private static native int x(JavaScriptObject jso)
	/*-{
		return jso.x();
	}-*/;

	public int y() {
		
		return y(_jso);
	}

	private static native int y(JavaScriptObject jso)
	/*-{
		return jso.y();
	}-*/;

	/**
	 * The wrapping widget is created on first call and reused afterwards.
	 */
	public Widget sourceWidget() {

		if (_sw == null) {
			Element el = sourceElement(_jso);
			_sw = new PluginWidget(el);
		}
		return _sw;
	}

	public Widget dragWidget() {

		if (_dw == null) {
			Element el = element(_jso);
			_dw = new PluginWidget(el);
		}
		return _dw;
	}

	/**
	 * Converted once and cached; each entry becomes the restored transferable object, the bare
	 * state if no object could be restored, or a PluginObject tagged with the event's module ID
	 * when there is no state.
	 */
	public List<Object> data() {
		if (_data == null) {
			JavaScriptObject[] tss = transferData(_jso);
			final int mid = moduleId();
			_data = new ArrayList<Object>(tss.length);
			for (int i = 0; i < tss.length; i++) {
				PluginTransferData td = new PluginTransferData(tss[i]);
				TransferableState ts = td.transferableState();
				if (ts == null) {
					// Not transferable data
					PluginObject po = td.object(mid);
					_data.add(po);
				} else {
					// Transferable data
					Object to = ts.object();
					if (to == null) {
						_data.add(ts);
					} else {
						_data.add(to);
					}
				}
			}
		}
		return _data;
	}

	private static native Element sourceElement(JavaScriptObject jso)
	/*-{
		return jso.sourceElement();
	}-*/;

	private static native Element element(JavaScriptObject jso)
	/*-{
		return jso.element();
	}-*/;

	private static native JavaScriptObject[] transferData(JavaScriptObject jso)
	/*-{
		return jso.transferData();
	}-*/;

	protected static PluginTransferWidget create(int moduleId, String type, Element sel,
			Element el, int x, int y, List<Object> data) {

		// The item order of data is kept in the transfer array.
		JavaScriptObject[] tss = PluginTransferData.convertData(data);
		JavaScriptObject jso = createJSO(moduleId, type, sel, el, x, y, tss);
		return new PluginTransferWidget(jso);
	}

	private static native JavaScriptObject createJSO(int moduleId, String type, Element sel,
			Element el, int x, int y, JavaScriptObject[] tss)
	/*-{
		return {
			moduleId : function() {
				return moduleId;
			},
			x: function() {
				return x;
			},
			y: function() {
				return y;
			},
			sourceElement: function() {
				return sel;
			},
			element: function() {
				return el;
			},
			transferData: function() {
				return tss;
			}
		};
	}-*/;
}
