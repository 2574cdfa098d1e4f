/*
 * Abstract destroy action whose constructors accept a fixed reference, a mutable holder of a
 * reference, or a list of references. Each also takes no precondition, one, or a list, and passes
 * everything on to DestroyActionInterface with the owner window and size. When asked for its
 * interface, it builds a DestroyObjectActionGUI from the inherited objects() and
 * duringInteractionPreconditions() and hands it to the creation handler.
 */
package arc.gui.gwt.object.action;

import arc.gui.InterfaceCreateHandler;
import arc.gui.object.action.DestroyActionInterface;
import arc.gui.object.action.precondition.ActionPrecondition;
import arc.gui.window.Window;
import arc.mf.client.util.ListUtil;
import arc.mf.client.util.Mutable;
import arc.mf.object.CanBeDestroyed;
import arc.mf.object.ObjectRef;

import java.util.List;

public abstract class DestroyObjectAction<T extends CanBeDestroyed> extends DestroyActionInterface<T> {
	
	public DestroyObjectAction(ObjectRef<T> o, Window owner, int width,
			int height) {
		// The cast selects the list overload; a bare null would be ambiguous between the
		// ActionPrecondition and List parameters.
		this(o, owner, width, height, (List<ActionPrecondition>) null);
	}

	public DestroyObjectAction(ObjectRef<T> o, Window owner, int width,
			int height, ActionPrecondition pc) {
		// A single precondition is wrapped with ListUtil.list so the list-taking overload does the
		// work.
		this(o, owner, width, height, ListUtil.list(pc));
	}

	public DestroyObjectAction(ObjectRef<T> o, Window owner, int width,
			int height, List<ActionPrecondition> ps) {
		// The superclass takes the preconditions before the owner window, unlike the order used by
		// these constructors.
		super(o, ps, owner, width, height);
	}

	public DestroyObjectAction(Mutable<ObjectRef<T>> o, Window owner, int width,
			int height) {
		this(o, owner, width, height, (List<ActionPrecondition>) null);
	}

	public DestroyObjectAction(Mutable<ObjectRef<T>> o, Window owner, int width,
			int height, ActionPrecondition pc) {
		this(o, owner, width, height, ListUtil.list(pc));
	}

	public DestroyObjectAction(Mutable<ObjectRef<T>> o, Window owner, int width,
			int height, List<ActionPrecondition> ps) {
		super(o, ps, owner, width, height);
	}

	public DestroyObjectAction(List<? extends ObjectRef<T>> os, Window owner,
			int width, int height, ActionPrecondition pc) {
		this(os, owner, width, height, ListUtil.list(pc));
	}

	public DestroyObjectAction(List<? extends ObjectRef<T>> os, Window owner,
			int width, int height, List<ActionPrecondition> ps) {
		super(os, ps, owner, width, height);
	}

	@Override
	public void createInterface(InterfaceCreateHandler ch) {
		// A new GUI is built on each call, so no confirmation state carries over from one
		// interface to the next.
		ch.created(new DestroyObjectActionGUI<T>(objects(),
				duringInteractionPreconditions()));
	}

}
