package arc.mf.client;

import arc.mf.client.dti.DTI;
import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlStringWriter;

/**
 * The local desktop agent, as the session uses it: proxy authentication. When the proxy that the
 * agent goes through asks for credentials, requestProxyCredentials hands the request to the
 * handler the session registered (it shows the proxy authentication dialog), and the credentials
 * entered are checked by the agent through its service "dti.proxy.credentials.check" (args user,
 * password, save; result &lt;valid&gt;true|false&lt;/valid&gt;).
 */
public class LocalAgent {

	/**
	 * Told whether proxy credentials were accepted.
	 */
	public static interface ProxyAuthResponse {

		void succedded();

		void failed();
	}

	/**
	 * Asks the user for the credentials of a proxy.
	 */
	public static interface ProxyAuthHandler {

		void requestProxyCredentials(String proxyHost, ProxyAuthResponse rh);
	}

	public static final String PROXY_CREDENTIALS_CHECK_SERVICE = "dti.proxy.credentials.check";

	/**
	 * Null until a handler is registered; requestProxyCredentials then fails every request at
	 * once.
	 */
	private static ProxyAuthHandler _pah = null;

	private LocalAgent() {
	}

	public static void setProxyAuthenticationHandler(ProxyAuthHandler pah) {
		_pah = pah;
	}

	/**
	 * The agent's proxy needs credentials: asks the registered handler, or fails if there is none.
	 */
	public static void requestProxyCredentials(String proxyHost, ProxyAuthResponse rh) {
		if (_pah == null) {
			rh.failed();
		} else {
			_pah.requestProxyCredentials(proxyHost, rh);
		}
	}

	/**
	 * Has the agent check the proxy credentials (and keep them, if save, for later sessions).
	 * Without an agent, or on any error, the response is failed().
	 */
	public static void checkProxyCredentials(String user, String password, boolean save, final ProxyAuthResponse rh) {
		XmlStringWriter w = new XmlStringWriter();
		w.add("user", user);
		w.add("password", password);
		// Sent as a boolean element; the agent keeps the credentials for later sessions only when
		// it is true.
		w.add("save", save);
		DTI.execute(PROXY_CREDENTIALS_CHECK_SERVICE, w.document(), new DTI.ResultHandler() {

			@Override
			public void result(XmlElement re) throws Throwable {
				// A reply without a valid element counts as false, so the response is failed().
				if (re.booleanValue("valid", false)) {
					rh.succedded();
				} else {
					rh.failed();
				}
			}

			// DTI.execute routes every problem here: no agent URL, an HTTP error, an error reply,
			// or an exception thrown by result() itself.
			@Override
			public void error(Throwable t) {
				rh.failed();
			}
		});
	}
}
