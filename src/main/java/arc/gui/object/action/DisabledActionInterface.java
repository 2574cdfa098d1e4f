/*
 * Keeps the wrapped action for its owner, title and object, plus its own dialog size, 300 by 200
 * by default. It passes itself to the dialog as the component, and create supplies the concrete
 * GWT-backed subclass.
 */
package arc.gui.object.action;

import arc.gui.InterfaceComponent;
import arc.gui.dialog.Dialog;
import arc.gui.dialog.DialogCallback;
import arc.gui.dialog.DialogCloseAction;
import arc.gui.dialog.DialogFactory;
import arc.gui.gwt.object.action.DisabledObjectAction;
import arc.mf.client.util.Action;
import arc.mf.object.ObjectRef;

/**
 * Action standing in for a disabled action interface. When executed, it
 * displays a modal dialog titled after the disabled action.
 */
public abstract class DisabledActionInterface<T> implements InterfaceComponent, Action {

	public static final int WIDTH = 300;
	public static final int HEIGHT = 200;

	public static final String ACTION_NAME = "Dismiss";

	private ActionInterface<T> _a;
	private int _width;
	private int _height;

	public DisabledActionInterface(ActionInterface<T> a, String reason) {
		this(a, reason, WIDTH, HEIGHT);
	}

	public DisabledActionInterface(ActionInterface<T> a, String reason, int width, int height) {
		_a = a;
		_width = width;
		_height = height;
	}

	public ObjectRef<T> object() {
		return _a.object();
	}

	public int width() {
		return _width;
	}

	public int height() {
		return _height;
	}

	public String actionName() {
		return ACTION_NAME;
	}

	public boolean modal() {
		return true;
	}

	@Override
	public final void execute() {
		displayActionDialog();
	}

	private void displayActionDialog() {

		// The title comes from the wrapped action, so this dialog reads the same as the real
		// action's dialog.
		final Dialog dialog = DialogFactory.create(_a.owner(), _a.title(), actionName(), null, this,
				width(), height(), modal(), new DialogCallback() {

					@Override
					public void ok(final DialogCloseAction ca) {
						// OK only reports success to the dialog, and cancel has nothing to undo.
						ca.executed(true);
					}

					@Override
					public void cancel() {

					}
				});
		dialog.enableAction();
		dialog.show();
	}

	/**
	 * Always builds the GWT-backed subclass at the default 300 by 200 size, handing it the reason.
	 */
	public static <T> DisabledActionInterface<T> create(ActionInterface<T> a, String reason) {
		return new DisabledObjectAction<T>(a, reason, WIDTH, HEIGHT);
	}
}
