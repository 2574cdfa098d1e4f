/*
 * Callback for running a destroy action from an owning component, reporting through a listener.
 */
package arc.gui.gwt.object.action;

import arc.gui.InterfaceComponent;
import arc.mf.client.util.ActionListener;

public interface DestroyObjectActionGuiListener {
	public void executeAction(InterfaceComponent owner, ActionListener l);
}
