package arc.gui.dialog;

/**
 * A dialog with an action (OK) button and, optionally, a cancel button. The toolkit's dialogs
 * implement it; DialogFactory creates them.
 */
public interface Dialog {

	public void setTitle(String title);

	/**
	 * Sets the label of the action button.
	 */
	public void setActionText(String text);

	/**
	 * DialogFactory calls these as the component's validity changes, so a caller's own setting can
	 * be replaced.
	 */
	public void enableAction();

	public void disableAction();

	/**
	 * Runs the action, as if the action button had been pressed.
	 */
	public void executeAction();

	/**
	 * Should the user be asked to confirm before the dialog is cancelled?
	 */
	public void setConfirmCancel(boolean confirm);

	/**
	 * Listeners are told on every close, whether by the action or by cancelling.
	 */
	public void addCloseListener(DialogCloseListener cl);

	public void show();

	public void hide();

}
