package arc.mf.session;

import arc.mf.client.util.ActionListener;

/**
 * Handles the account creation request.
 * 
 */
public interface AccountCreationHandler {

    /**
     * Creates a new account.
     * 
     * @param action
     *            notified of the outcome
     */
    void create(ActionListener action);
}
