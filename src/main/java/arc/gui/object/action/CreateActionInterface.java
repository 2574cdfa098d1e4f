/*
 * Base for creation actions. It has no existing object, so objects() is null, execute shows the
 * interface at once, and the title reads "Create <type>".
 */
package arc.gui.object.action;

import arc.gui.object.action.precondition.ActionPrecondition;
import arc.gui.window.Window;

import java.util.List;

public abstract class CreateActionInterface<T> extends ActionInterface<T> {

	public static final String ACTION_NAME = "Create";

	public CreateActionInterface(String objectType, List<ActionPrecondition> preconditions,
			Window owner, int width, int height) {
		super(objectType, preconditions, owner, width, height);
	}

	@Override
	public String actionName() {
		return ACTION_NAME;
	}

}
