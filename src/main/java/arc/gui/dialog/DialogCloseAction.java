package arc.gui.dialog;

/**
 * Completes the action of a dialog: true closes the dialog, false leaves it open so the user can
 * try again.
 */
public interface DialogCloseAction {

	/**
	 * The result may be reported later, once an asynchronous action has finished.
	 */
	public void executed(boolean ok);

}
