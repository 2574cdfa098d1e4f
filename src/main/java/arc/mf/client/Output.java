package arc.mf.client;

/**
 * An output of a service request: a URL on the server from which the browser fetches it.
 */
public class Output {

	private String _url;

	public Output(String url) {
		_url = url;
	}

	/**
	 * The URL of the output (it carries the session).
	 */
	public String url() {
		return _url;
	}

	/**
	 * Has the browser download the output, saved under the given file name.
	 */
	public void download(String fileName) {
		// The file name is added to a copy of the URL's query, so url() itself stays unchanged.
		RemoteServer.download(_url, fileName);
	}
}
