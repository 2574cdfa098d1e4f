/*
 * Checks proxy credentials through LocalAgent, passing the save flag along, and relays success or
 * failure to the ProxyAuthCheckResponse given to check.
 */
package arc.mf.session;

import arc.mf.client.LocalAgent;

public abstract class ProxyAuthCheck {

	public void check(String username, String password, boolean save,
			final ProxyAuthCheckResponse response) {
		LocalAgent.checkProxyCredentials(username, password, save,
				new LocalAgent.ProxyAuthResponse() {

					@Override
					public void succedded() {
						response.suceeded();

					}

					@Override
					public void failed() {
						response.failed();
					}
				});
	}

	public abstract void succeeded();

	public abstract void failed();
}
