/*
 * Menu entries that run an action interface, taking their label and description from it; the label
 * form overrides the name and can start disabled.
 */
package arc.gui.object.action;

import arc.gui.image.Image;
import arc.gui.menu.ActionEntry;

public class ActionInterfaceEntry extends ActionEntry {

	public <T> ActionInterfaceEntry(ActionInterface<T> ai) {
		super(null, ai.actionName(), ai.actionDescription(), ai, true);
	}

	public <T> ActionInterfaceEntry(Image icon, ActionInterface<T> ai) {
		super(icon, ai.actionName(), ai.actionDescription(), ai, true);
	}

	public <T> ActionInterfaceEntry(String label, ActionInterface<T> ai, boolean enabled) {
		super(null, label, ai.actionDescription(), ai, enabled);
	}
}
