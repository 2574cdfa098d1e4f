package arc.gui.dialog;

/**
 * Told when a dialog has closed, whether by its action or by being cancelled.
 */
public interface DialogCloseListener {

	/**
	 * d is the dialog that closed, so one listener can serve several dialogs.
	 */
	public void closed(Dialog d);

}
