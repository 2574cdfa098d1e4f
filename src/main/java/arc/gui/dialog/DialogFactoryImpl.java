package arc.gui.dialog;

import arc.gui.window.Window;

/**
 * Creates a toolkit's dialogs. The content is the toolkit's widget for the dialog's body.
 */
public interface DialogFactoryImpl {

	/**
	 * Creates a dialog with the toolkit's default cancel button.
	 */
	public Dialog create(Window owner, String title, String okButton, Object content, int width,
			int height, boolean modal, DialogCallback dcb);

	/**
	 * Creates a dialog; a null cancel button gives a dialog with the action button only.
	 */
	public Dialog create(Window owner, String title, String okButton, String cancelButton,
			Object content, int width, int height, boolean modal, DialogCallback dcb);

}
