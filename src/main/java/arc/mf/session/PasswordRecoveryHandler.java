/*
 * Starts password recovery, given an ActionListener to notify.
 */
package arc.mf.session;

import arc.mf.client.util.ActionListener;

public interface PasswordRecoveryHandler {

	public void recover(ActionListener listener);

}
