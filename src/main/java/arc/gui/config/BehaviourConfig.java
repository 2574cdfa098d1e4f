package arc.gui.config;

import arc.gui.gwt.widget.event.MultiSelectConfig;

import com.google.gwt.dom.client.NativeEvent;

/**
 * Configured user-interface behaviour shared by the widgets.
 */
public class BehaviourConfig {

	/**
	 * Returns true if the event carries the modifier that extends a selection rather than replacing
	 * it (as set in MultiSelectConfig).
	 */
	public static boolean multiSelect(NativeEvent e) {
		// Delegates so that the modifier is set in one place, MultiSelectConfig.
		return MultiSelectConfig.multiSelect(e);
	}

}
