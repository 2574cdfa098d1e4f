/*
 * Carries an opaque JavaScript object from a plugin module through the transferable system, tagged
 * with the ID of the module that made it. Its state holds the module ID at index 0 and the object
 * at index 1. The factory registered by declareTransferable rebuilds an instance by reading those
 * same indexes. objectIfSameModule releases the object only while the module with that ID is the
 * active plugin.
 */
package arc.gui.gwt.dnd.plugin;

import arc.mf.client.plugin.Plugin;
import arc.mf.client.transferable.TransferableObject;
import arc.mf.client.transferable.TransferableObjectFactory;
import arc.mf.client.transferable.TransferableObjectRegistry;
import arc.mf.client.transferable.TransferableState;

import com.google.gwt.core.client.JavaScriptObject;

public class PluginObject implements TransferableObject {

	public static final String TRANSFER_TYPE = "arc:plugin:object";

	private int _moduleId;
	private JavaScriptObject _object;
	private TransferableState _ts;

	public PluginObject(int moduleId, JavaScriptObject o) {

		_moduleId = moduleId;
		_object = o;
		_ts = null;
	}

	public int moduleId() {

		return _moduleId;
	}

	public Object objectIfSameModule() {

		Plugin pi = Plugin.plugin();

		// Get the active plugin module, if any.
		if (pi == null) {
			return null;
		} else if (moduleId() == pi.id()) {
			return object(_object);
		}
		return null;
	}

	/**
	 * An identity function that returns the JavaScript object typed as a plain Object.
	 */
	private static native Object object(JavaScriptObject o)
	/*-{
		return o;
	}-*/;

	public static void declareTransferable() {

		TransferableObjectRegistry.declare(TRANSFER_TYPE, new TransferableObjectFactory() {

			public TransferableObject create(TransferableState s) {

				return new PluginObject(s.intValue(0), s.javaScriptObjectValue(1));
			}
		});
	}

	public String transferableObjectType() {

		return TRANSFER_TYPE;
	}

	@Override
	public TransferableState transferableState() {

		// The state is built on the first request and the same instance is returned afterwards.
		if (_ts == null) {
			_ts = new TransferableState(transferableObjectType());
			_ts.set(0, _moduleId);
			_ts.set(1, _object);
		}
		return _ts;
	}
}
