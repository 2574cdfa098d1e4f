/*
 * Base for single-object rename actions named Rename. The reference constructor records the
 * object's type name, while the holder constructor passes none, so the title relies on the held
 * object's id, as in "Rename 42".
 */
package arc.gui.object.action;

import arc.gui.object.action.precondition.ActionPrecondition;
import arc.gui.window.Window;
import arc.mf.client.util.Mutable;
import arc.mf.object.ObjectRef;

import java.util.List;

public abstract class RenameActionInterface<T> extends ActionInterface<T> {

	public static final String ACTION_NAME = "Rename";

	public RenameActionInterface(ObjectRef<T> o, List<ActionPrecondition> preconditions,
			Window owner, int width, int height) {
		super(o.referentTypeName(), o, preconditions, owner, width, height);
	}

	public RenameActionInterface(Mutable<? extends ObjectRef<T>> o,
			List<ActionPrecondition> preconditions, Window owner, int width, int height) {
		super(null, o, preconditions, owner, width, height);
	}

	@Override
	public String actionName() {
		return ACTION_NAME;
	}
}
