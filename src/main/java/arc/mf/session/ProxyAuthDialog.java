package arc.mf.session;

/**
 * Dialog that asks for proxy credentials.
 */
public interface ProxyAuthDialog {

	public void setTitle(String title);

	/**
	 * Shows the dialog with the given default user name.
	 * 
	 * @param userName
	 *            the default user name
	 * @param authCallback
	 *            the check used to authenticate.
	 */
	public void show(String userName, ProxyAuthCheck authCallback);

	/**
	 * Has the same values as LoginDialog.IconPosition, but the two enums are separate types.
	 */
	public static enum IconPosition {
		BACKGROUND, LEFT, RIGHT, TOP, BOTTOM;
	}

}
