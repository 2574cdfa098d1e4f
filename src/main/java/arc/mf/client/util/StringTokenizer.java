package arc.mf.client.util;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * Splits a string into tokens at any of the delimiter characters. Empty tokens are skipped; the
 * delimiters themselves are returned as one-character tokens when asked for.
 */
public class StringTokenizer {

	private String _s;
	private String _delims;
	private boolean _returnDelims;
	/**
	 * Index of the next unread character; it only ever increases.
	 */
	private int _pos;

	public StringTokenizer(String s, String delims) {
		this(s, delims, false);
	}

	public StringTokenizer(String s, String delims, boolean returnDelims) {
		_s = s;
		_delims = delims;
		_returnDelims = returnDelims;
		_pos = 0;
	}

	private boolean isDelim(char c) {
		return _delims.indexOf(c) != -1;
	}

	private void skipDelims() {
		// When delimiters are returned they are not skipped, so "a,,b" with "," gives "a", ",",
		// ",", "b".
		if (_returnDelims) {
			return;
		}
		while (_pos < _s.length() && isDelim(_s.charAt(_pos))) {
			_pos++;
		}
	}

	public boolean hasMoreTokens() {
		// May advance the position past delimiters. Trailing delimiters therefore never make a
		// token.
		skipDelims();
		return _pos < _s.length();
	}

	/**
	 * The next token; throws NoSuchElementException when there are no more.
	 */
	public String nextToken() {
		if (!hasMoreTokens()) {
			throw new NoSuchElementException();
		}
		int start = _pos;
		// A delimiter can only be here when returnDelims is true, since otherwise skipDelims has
		// passed them all.
		if (isDelim(_s.charAt(_pos))) {
			_pos++;
			return _s.substring(start, _pos);
		}
		while (_pos < _s.length() && !isDelim(_s.charAt(_pos))) {
			_pos++;
		}
		return _s.substring(start, _pos);
	}

	/**
	 * The tokens not yet read, in order.
	 */
	public List<String> tokens() {
		List<String> ts = new ArrayList<String>();
		while (hasMoreTokens()) {
			ts.add(nextToken());
		}
		return ts;
	}
}
