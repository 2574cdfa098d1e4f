/*
 * Base for destroy actions on one object or several, always modal and sized 400 by 300 unless told
 * otherwise. The name counts the objects when there are several, and the title names the first
 * object plus how many more.
 */
package arc.gui.object.action;

import arc.gui.object.action.precondition.ActionPrecondition;
import arc.gui.window.Window;
import arc.mf.client.util.Mutable;
import arc.mf.object.ObjectRef;

import java.util.List;

public abstract class DestroyActionInterface<T> extends ActionInterface<T> {
	public static final int WIDTH = 400;
	public static final int HEIGHT = 300;

	public static final String ACTION_NAME = "Destroy";

	public DestroyActionInterface(ObjectRef<T> o, List<ActionPrecondition> preconditions,
			Window owner) {
		this(o, preconditions, owner, WIDTH, HEIGHT);
	}

	public DestroyActionInterface(ObjectRef<T> o, List<ActionPrecondition> preconditions,
			Window owner, int width, int height) {
		super(o.referentTypeName(), o, preconditions, owner, width, height);
		setModal(true);
	}

	/**
	 * The type name is taken from the first reference; a null or empty list gives null.
	 */
	public DestroyActionInterface(List<? extends ObjectRef<T>> os,
			List<ActionPrecondition> preconditions, Window owner, int width, int height) {
		super(referentTypeName(os), mutables(os), preconditions, owner, width, height);
		setModal(true);
	}

	public DestroyActionInterface(Mutable<? extends ObjectRef<T>> o,
			List<ActionPrecondition> preconditions, Window owner) {
		this(o, preconditions, owner, WIDTH, HEIGHT);
	}

	/**
	 * Passes no type name; the title override here never uses one.
	 */
	public DestroyActionInterface(Mutable<? extends ObjectRef<T>> o,
			List<ActionPrecondition> preconditions, Window owner, int width, int height) {
		super(null, o, preconditions, owner, width, height);
		setModal(true);
	}

	private static <T> String referentTypeName(List<? extends ObjectRef<T>> os) {
		if (os == null || os.isEmpty()) {
			return null;
		}
		return os.get(0).referentTypeName();
	}

    /**
     * Example: three objects give "Destroy (3)", while one gives "Destroy".
     */
    public String actionName(){
        return ACTION_NAME + ((this.objects().size()==1)? "" : " (" + this.objects().size() + ")");
    }

	/**
	 * Names the first object and the number of other objects.
	 */
	@Override
	public String title() {
		// Example: ids a, b and c give "Destroy a plus 2 others ..", while a single object gives
		// "Destroy a ..".
		String t = "Destroy ";
		ObjectRef<T> o = object();
		if (o == null) {
			List<ObjectRef<T>> os = objects();
			if (os != null) {
				t = t + os.get(0).idToString();
				int remain = os.size() - 1;
				if (remain > 0) {
					t = t + " plus " + remain + " other";
					if (remain > 1) {
						t = t + "s";
					}
				}
			}
		} else {
			t = t + o.idToString();
		}
		t += " ..";
		return t;
	}
}
