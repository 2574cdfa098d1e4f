package arc.gui.action;

import arc.mf.client.util.Action;

/**
 * The toolkit's disabled action: executing it tells the user why the original action cannot be
 * run. It is the GWT DisabledAction, created here with a default size.
 */
public class DisabledAction extends arc.gui.gwt.action.DisabledAction {

	/**
	 * Default size handed to the superclass for the explanation of why the action is disabled.
	 */
	private static final int WIDTH = 300;
	private static final int HEIGHT = 200;

	/**
	 * Private: instances come only from create, typed as a plain Action.
	 */
	private DisabledAction(Action action, String reason) {
		super(action, reason, WIDTH, HEIGHT);
	}

	/**
	 * Returns an action that stands in for the given one and explains the reason it is disabled.
	 */
	public static Action create(Action action, String reason) {
		return new DisabledAction(action, reason);
	}

}
