package arc.mf.client.util;

import arc.mf.client.file.BrowserFile;

import com.google.gwt.core.client.JavaScriptObject;
import com.google.gwt.user.client.Window;

import java.util.ArrayList;
import java.util.List;

/**
 * The browser the application runs in, and its version, as detected from the navigator's user
 * agent string.
 */
public class UserAgent {

	public static enum Browser {
		IE, FIREFOX, SAFARI, CHROME, OPERA, UNKNOWN
	}

	/**
	 * A version as its numeric components, e.g. {3, 6, 1} for 3.6.1. Missing trailing components
	 * count as 0 in comparisons, so 3.6 equals 3.6.0.
	 */
	public static class Version {

		private int[] _cs;

		private Version(int[] cs) {
			_cs = cs;
		}

		/**
		 * Returns -1, 0 or 1. For example, {3, 6} against {3, 6, 1} compares 0 with 1 at the third
		 * place and gives -1.
		 */
		private int compareTo(int[] v) {
			int n = Math.max(_cs.length, v.length);
			for (int i = 0; i < n; i++) {
				int a = i < _cs.length ? _cs[i] : 0;
				int b = i < v.length ? v[i] : 0;
				if (a != b) {
					return a < b ? -1 : 1;
				}
			}
			return 0;
		}

		public boolean lessThan(int[] v) {
			return compareTo(v) < 0;
		}

		public boolean greaterThanOrEqual(int[] v) {
			return compareTo(v) >= 0;
		}

		@Override
		public String toString() {
			// An empty version comes from a missing token. In comparisons it counts as all zeros.
			if (_cs.length == 0) {
				return "unknown";
			}
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < _cs.length; i++) {
				if (i > 0) {
					sb.append('.');
				}
				sb.append(_cs[i]);
			}
			return sb.toString();
		}

		/**
		 * Reads the digits and dots that follow the token in the string; an empty version when the
		 * token is absent.
		 */
		static Version after(String s, String token) {
			int idx = s.indexOf(token);
			if (idx == -1) {
				return new Version(new int[0]);
			}
			List<Integer> cs = new ArrayList<Integer>();
			// -1 marks that no digit of the current component has been read yet.
			int n = -1;
			for (int i = idx + token.length(); i < s.length(); i++) {
				char c = s.charAt(i);
				if (c >= '0' && c <= '9') {
					n = (n == -1 ? 0 : n * 10) + (c - '0');
				} else if (c == '.' && n != -1) {
					// A dot only closes a component that has digits; a leading or doubled dot ends
					// the version.
					cs.add(n);
					n = -1;
				} else {
					break;
				}
			}
			// Keeps the last component. For example, "Firefox/115.0 x" gives {115, 0}, while
			// "3.6." gives {3, 6}.
			if (n != -1) {
				cs.add(n);
			}
			int[] v = new int[cs.size()];
			for (int i = 0; i < v.length; i++) {
				v[i] = cs.get(i);
			}
			return new Version(v);
		}
	}

	private static UserAgent _agent = null;

	/**
	 * The agent of this browser, detected on first use.
	 */
	public static UserAgent agent() {
		// Cached, so the user agent string is read only on the first call.
		if (_agent == null) {
			_agent = new UserAgent(Window.Navigator.getUserAgent());
		}
		return _agent;
	}

	/**
	 * The full user agent string, which also names the operating system.
	 */
	public static String fullVersion() {
		return Window.Navigator.getUserAgent();
	}

	private Browser _browser;
	private Version _version;

	/**
	 * Detects the browser from a user agent string. Browsers built on another one's engine carry
	 * its tokens too, so the more specific tokens are looked for first.
	 */
	UserAgent(String ua) {
		// The order matters. Newer Opera strings also contain "Chrome/" and "Safari/", and
		// Chrome's contains "Safari/", so those tokens are tried last.
		if (ua.contains("OPR/")) {
			_browser = Browser.OPERA;
			_version = Version.after(ua, "OPR/");
		} else if (ua.contains("Opera")) {
			_browser = Browser.OPERA;
			// Older Opera gives its real version after "Version/" when that token is present.
			_version = ua.contains("Version/") ? Version.after(ua, "Version/") : Version.after(ua, "Opera/");
		} else if (ua.contains("MSIE ")) {
			_browser = Browser.IE;
			_version = Version.after(ua, "MSIE ");
		} else if (ua.contains("Trident/")) {
			// Internet Explorer 11 has no "MSIE " token; its version follows "rv:".
			_browser = Browser.IE;
			_version = Version.after(ua, "rv:");
		} else if (ua.contains("Firefox/")) {
			_browser = Browser.FIREFOX;
			_version = Version.after(ua, "Firefox/");
		} else if (ua.contains("FxiOS/")) {
			// Firefox and Chrome on iOS use their own tokens.
			_browser = Browser.FIREFOX;
			_version = Version.after(ua, "FxiOS/");
		} else if (ua.contains("Chrome/")) {
			_browser = Browser.CHROME;
			_version = Version.after(ua, "Chrome/");
		} else if (ua.contains("CriOS/")) {
			_browser = Browser.CHROME;
			_version = Version.after(ua, "CriOS/");
		} else if (ua.contains("Safari/")) {
			_browser = Browser.SAFARI;
			// Safari's version follows "Version/"; the number after "Safari/" is not the browser
			// version.
			_version = Version.after(ua, "Version/");
		} else {
			_browser = Browser.UNKNOWN;
			_version = new Version(new int[0]);
		}
	}

	public Browser browser() {
		return _browser;
	}

	public Version version() {
		return _version;
	}

	/**
	 * Whether text inputs fire the "input" event on every edit (typing, paste, cut, delete).
	 * Internet Explorer 9 has the event but does not fire it for deletions, so it does not count.
	 */
	public boolean supportInputEvent() {
		// For example, version {9, 0} is less than {10} and is excluded. Version 10 and above fall
		// through to the feature test.
		if (_browser == Browser.IE && _version.lessThan(new int[] { 10 })) {
			return false;
		}
		return hasInputEvent();
	}

	private static native boolean hasInputEvent() /*-{
		return 'oninput' in $doc.createElement('input');
	}-*/;

	/**
	 * The object that stands for the i-th file of a drop (dt is the drop's DataTransfer) when this
	 * browser needs one of its own; null when the plain browser file serves.
	 */
	public Object droppedFile(BrowserFile f, JavaScriptObject dt, int i) {
		// Always null here, so the plain browser file is used.
		return null;
	}

	@Override
	public String toString() {
		// For example, "FIREFOX 115.0", or "UNKNOWN unknown" when nothing was detected.
		return _browser + " " + _version;
	}
}
