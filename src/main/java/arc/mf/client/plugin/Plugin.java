package arc.mf.client.plugin;

/**
 * This module as a plug-in: one of several modules on a host page that provides the shared
 * "arc.plugin.dnd" object, through which the modules drag and drop between them.
 */
public class Plugin {

	/**
	 * Null until plugin() first runs in a plug-in environment.
	 */
	private static Plugin _plugin;

	private int _id;

	private Plugin(int id) {
		_id = id;
	}

	/**
	 * The module's id, unique on the host page.
	 */
	public int id() {
		return _id;
	}

	/**
	 * True when the host page provides arc.plugin.dnd.
	 */
	public static native boolean isPluginEnvironment() /*-{
		return !!($wnd.arc && $wnd.arc.plugin && $wnd.arc.plugin.dnd);
	}-*/;

	/**
	 * This module's plug-in, or null outside a plug-in environment.
	 */
	public static Plugin plugin() {
		// Outside a plug-in environment nothing is cached, so each call checks the page again.
		if (_plugin == null && isPluginEnvironment()) {
			// Taken once per module, so the id stays fixed; the first module on the page gets 1,
			// the next 2.
			_plugin = new Plugin(nextModuleId());
		}
		return _plugin;
	}

	/**
	 * Module ids are counted on the host page's arc.plugin object, which all modules share.
	 */
	private static native int nextModuleId() /*-{
		var p = $wnd.arc.plugin;
		p.lastModuleId = (p.lastModuleId || 0) + 1;
		return p.lastModuleId;
	}-*/;

}
