/*
 * Shows a password change form for a user and reports to a listener.
 */
package arc.mf.session;

import arc.mf.client.util.ActionListener;

public interface PasswordChangeDialog {

	public void show(String userName, String oldPassword, String newPassword,
			ActionListener listener);
}
