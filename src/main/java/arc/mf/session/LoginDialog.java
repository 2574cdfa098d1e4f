package arc.mf.session;

import arc.gui.gwt.colour.Colour;
import arc.gui.image.Image;
import arc.mf.client.util.Action;
import arc.mf.dtype.DataType;

/**
 * Interface for the login dialog. The setters configure labels, colours, icon and optional
 * handlers before show is called.
 */
public interface LoginDialog {

	/**
	 * Sets the title of the dialog.
	 * 
	 * @param title
	 *            dialog title
	 */
	public void setTitle(String title);

	/**
	 * Sets the version string to display.
	 * 
	 * @param version
	 *            Version string to display.
	 */
	public void setVersion(String version);

	/**
	 * Set the colour to draw the version label.
	 * 
	 * @param colour
	 *            colour
	 */
	public void setVersionColour(Colour colour);

	/**
	 * Controls the domain field. If the domain is set to null, the domain
	 * field/choice is hidden.
	 * 
	 * @param domain
	 *            The default domain if not hidden.
	 */
	public void setDomain(String domain);

	/**
	 * If set, the 'Create Account' label is shown in the login dialog.
	 * 
	 * @param accountCreator
	 */
	public void setAllowAccountCreation(AccountCreationHandler accountCreator);

	/**
	 * If set, the 'Recover Password' label is shown in the login dialog.
	 * 
	 * @param passwordRecoveryHandler
	 */
	public void setAllowPasswordRecovery(
			PasswordRecoveryHandler passwordRecoveryHandler);

	/**
	 * If set, the 'Reset Password' label is shown in the login dialog.
	 * 
	 * @param passwordResetHandler
	 */
	public void setAllowPasswordReset(PasswordResetHandler passwordResetHandler);

	/**
	 * Set the icon. If set to null, no icon is displayed.
	 * 
	 * @param icon
	 *            The icon to show.
	 */
	public void setIcon(Image icon, IconPosition position);

	/**
	 * Set the background colour.
	 * 
	 * @param colour
	 *            colour.
	 */
	public void setBackgroundColour(Colour colour);

	/**
	 * Set the colour to draw form labels (Username, User Name, Password, etc).
	 * 
	 * @param colour
	 *            colour
	 */
	public void setFormLabelColour(Colour colour);

	/**
	 * Set the background colour of form fields.
	 * 
	 * @param colour
	 *            colour
	 */
	public void setFormBackgroundColour(Colour colour);

	/**
	 * Set the colour to draw informative labels (Create Account, Reset
	 * password, etc)
	 * 
	 * @param colour
	 *            colour
	 */
	public void setInfoColour(Colour colour);

	/**
	 * Sets the label shown beside the user name field.
	 */
	public void setUserLabel(String label);

	/**
	 * Sets the data type used for the user name field.
	 */
	public void setUserType(DataType dt);

	/**
	 * Sets the description attached to the user name field.
	 */
	public void setUserDescription(String desc);

	/**
	 * Shows the dialog. The title and version passed here sit alongside those from setTitle and
	 * setVersion, and authCallback is the action for authentication.
	 */
	public void show(String title, String version, PasswordChangeDialog pcd,
			Action authCallback);

	/**
	 * Where the icon given to setIcon is placed relative to the form.
	 */
	public static enum IconPosition {
		BACKGROUND, LEFT, RIGHT, TOP, BOTTOM;
	}

}
