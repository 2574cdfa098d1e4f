package arc.mf.client.util;

/**
 * An absolute URL of the form scheme://host[:port][/path][?query][#fragment].
 */
public class URL {

	private String _path;

	/**
	 * Throws IllegalArgumentException when the text is not an absolute URL or its port is not a
	 * number.
	 */
	public URL(String url) {
		int idx = url.indexOf("://");
		// An index of 0 means an empty scheme, as in "://host", which is rejected too.
		if (idx <= 0) {
			throw new IllegalArgumentException("Not an absolute URL: " + url);
		}
		String rest = url.substring(idx + 3);
		int end = rest.length();
		int qidx = rest.indexOf('?');
		if (qidx != -1) {
			end = qidx;
		}
		int fidx = rest.indexOf('#');
		if (fidx != -1 && fidx < end) {
			end = fidx;
		}
		rest = rest.substring(0, end);
		int pidx = rest.indexOf('/');
		String authority = pidx == -1 ? rest : rest.substring(0, pidx);
		_path = pidx == -1 ? "/" : rest.substring(pidx);
		int cidx = authority.lastIndexOf(':');
		// A ']' after the last ':' means that colon is inside an IPv6 literal such as "[::1]", not
		// before a port.
		if (cidx != -1 && authority.indexOf(']', cidx) == -1) {
			// Parsed only to reject a non-numeric port; the value is not kept. "host:" also
			// throws. NumberFormatException is an IllegalArgumentException.
			Integer.parseInt(authority.substring(cidx + 1));
		}
	}

	/**
	 * The path, starting with "/"; "/" when the URL has none. The query and fragment are not part
	 * of it.
	 */
	public String path() {
		return _path;
	}
}
