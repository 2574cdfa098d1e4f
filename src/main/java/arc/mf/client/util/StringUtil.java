package arc.mf.client.util;

import java.util.Iterator;

/**
 * Null-tolerant string helpers.
 */
public class StringUtil {

	public static boolean isEmptyOrNull(String s) {
		return s == null || s.length() == 0;
	}

	/**
	 * True when the string has at least one character.
	 */
	public static boolean isSet(String s) {
		return !isEmptyOrNull(s);
	}

	/**
	 * Null for an empty string, otherwise the string itself.
	 */
	public static String nullIfEmpty(String s) {
		return isEmptyOrNull(s) ? null : s;
	}

	/**
	 * Null-safe equality: two nulls are equal.
	 */
	public static boolean equals(String a, String b) {
		// Case-sensitive.
		return a == null ? b == null : a.equals(b);
	}

	public static boolean equalsIgnoreCase(String a, String b) {
		return a == null ? b == null : a.equalsIgnoreCase(b);
	}

	/**
	 * Lexical comparison in which null comes before any string.
	 */
	public static int compare(String a, String b) {
		if (a == null) {
			return b == null ? 0 : -1;
		}
		if (b == null) {
			return 1;
		}
		// Orders by UTF-16 code units, so "Z" comes before "a".
		return a.compareTo(b);
	}

	/**
	 * The number of times the character occurs in the string; 0 for null.
	 */
	public static int count(String s, char c) {
		if (s == null) {
			return 0;
		}
		int n = 0;
		for (int i = 0; i < s.length(); i++) {
			if (s.charAt(i) == c) {
				n++;
			}
		}
		return n;
	}

	/**
	 * Replaces every occurrence of the text literally (no pattern syntax); null gives null.
	 */
	public static String replace(String s, String from, String to) {
		if (s == null) {
			return null;
		}
		// Null from or to makes String.replace throw NullPointerException.
		return s.replace(from, to);
	}

	/**
	 * Turns each line break (CR LF, LF or CR) into an HTML line break.
	 */
	public static String convertCarriageReturnsToBR(String s) {
		if (s == null) {
			return null;
		}
		// CR LF must be replaced before LF and CR alone; otherwise "a\r\nb" would get two breaks
		// instead of one.
		return s.replace("\r\n", "<br/>").replace("\n", "<br/>").replace("\r", "<br/>");
	}

	/**
	 * Puts the escape text before each occurrence of the quote character, so the string can be
	 * placed between such quotes.
	 */
	public static String escapeQuotes(String s, String escape, char quote) {
		// The same string is returned when there is nothing to escape.
		if (s == null || s.indexOf(quote) == -1) {
			return s;
		}
		// The eight spare characters leave room for a few escapes before the builder has to grow.
		StringBuilder sb = new StringBuilder(s.length() + 8);
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == quote) {
				sb.append(escape);
			}
			sb.append(c);
		}
		return sb.toString();
	}

	/**
	 * Escapes single quotes with a backslash, for a value placed in a single-quoted literal.
	 */
	public static String escapeSingleQuotes(String s) {
		// For example, "it's" becomes "it\'s".
		return escapeQuotes(s, "\\", '\'');
	}

	/**
	 * Trims the string and makes it title case: the first letter of each word upper case, the
	 * other letters lower case.
	 */
	public static String capitalise(String s) {
		if (s == null) {
			return null;
		}
		// Only leading and trailing whitespace is dropped; whitespace between words is kept as it
		// is. For example, "  hello WORLD " gives "Hello World".
		s = s.trim();
		StringBuilder sb = new StringBuilder(s.length());
		boolean start = true;
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			// Only whitespace starts a new word, not punctuation, so "o'neil" gives "O'neil".
			if (Character.isWhitespace(c)) {
				start = true;
				sb.append(c);
			} else if (start) {
				sb.append(Character.toUpperCase(c));
				start = false;
			} else {
				sb.append(Character.toLowerCase(c));
			}
		}
		return sb.toString();
	}

	/**
	 * The elements in order with the separator between them; an empty string when there are none.
	 */
	public static String join(Iterator<String> it, String separator) {
		// The iterator is consumed. A null element is appended as "null".
		StringBuilder sb = new StringBuilder();
		boolean first = true;
		while (it.hasNext()) {
			if (!first) {
				sb.append(separator);
			}
			sb.append(it.next());
			first = false;
		}
		return sb.toString();
	}
}
