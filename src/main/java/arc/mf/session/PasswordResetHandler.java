/*
 * Starts a password reset, given an ActionListener to notify.
 */
package arc.mf.session;

import arc.mf.client.util.ActionListener;

public interface PasswordResetHandler {

	public void reset(ActionListener listener);

}
