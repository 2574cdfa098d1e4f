package arc.gui.dialog;

/**
 * Told what the user did with a dialog. On ok, the callback reports through the close action
 * whether the dialog may close (true) or must stay open (false).
 */
public interface DialogCallback {

	/**
	 * Call ca.executed(true) to close the dialog, or false to keep it open, for example after a
	 * failure.
	 */
	public void ok(DialogCloseAction ca);

	public void cancel();

}
