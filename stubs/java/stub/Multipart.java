package stub;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Reads a multipart/form-data body: the text fields and the files, in order.
 */
class Multipart {

	static class Part {
		String name;
		String fileName;
		String contentType;
		byte[] data;
	}

	private final List<Part> _parts = new ArrayList<Part>();

	Multipart(String contentType, byte[] body) throws ServiceException {
		String boundary = parameter(contentType, "boundary");
		if (boundary == null) {
			throw ServiceException.args("multipart/form-data without a boundary");
		}
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] next = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] eoh = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		if (pos < 0) {
			throw ServiceException.args("Malformed multipart/form-data body");
		}
		pos += delim.length;
		while (pos + 1 < body.length && !(body[pos] == '-' && body[pos + 1] == '-')) {
			pos += 2;
			int he = indexOf(body, eoh, pos);
			int end = he < 0 ? -1 : indexOf(body, next, he + eoh.length);
			if (end < 0) {
				throw ServiceException.args("Malformed multipart/form-data body");
			}
			Part p = new Part();
			for (String h : new String(body, pos, he - pos, StandardCharsets.UTF_8).split("\r\n")) {
				int idx = h.indexOf(':');
				if (idx < 0) {
					continue;
				}
				String hn = h.substring(0, idx).trim();
				String hv = h.substring(idx + 1).trim();
				if (hn.equalsIgnoreCase("Content-Disposition")) {
					p.name = parameter(hv, "name");
					p.fileName = parameter(hv, "filename");
					if (p.fileName != null) {
						p.fileName = p.fileName.substring(Math.max(p.fileName.lastIndexOf('/'), p.fileName.lastIndexOf('\\')) + 1);
					}
				} else if (hn.equalsIgnoreCase("Content-Type")) {
					p.contentType = hv;
				}
			}
			p.data = Arrays.copyOfRange(body, he + eoh.length, end);
			_parts.add(p);
			pos = end + next.length;
		}
	}

	/**
	 * The text of the first field with the name, or null.
	 */
	String field(String name) {
		for (Part p : _parts) {
			if (name.equals(p.name)) {
				// Every field is read as UTF-8, and any charset named in the part's own
				// Content-Type is ignored, whereas multipart/form-data lets a part's Content-Type
				// name another charset for its text.
				return new String(p.data, StandardCharsets.UTF_8);
			}
		}
		return null;
	}

	/**
	 * The files of the parts with the name, in order.
	 */
	List<StubFile> files(String name) {
		List<StubFile> fs = new ArrayList<StubFile>();
		for (Part p : _parts) {
			if (name.equals(p.name)) {
				fs.add(new StubFile(p.fileName, p.contentType, p.data));
			}
		}
		return fs;
	}

	/**
	 * A parameter of a header value: name=value or name="value".
	 */
	private static String parameter(String header, String name) {
		List<String> ps = new ArrayList<String>();
		boolean quoted = false;
		int start = 0;
		for (int i = 0; i < header.length(); i++) {
			char c = header.charAt(i);
			if (c == '"') {
				quoted = !quoted;
			} else if (c == ';' && !quoted) {
				ps.add(header.substring(start, i));
				start = i + 1;
			}
		}
		ps.add(header.substring(start));
		for (String s : ps) {
			s = s.trim();
			if (s.regionMatches(true, 0, name + "=", 0, name.length() + 1)) {
				String v = s.substring(name.length() + 1).trim();
				if (v.length() >= 2 && v.startsWith("\"") && v.endsWith("\"")) {
					v = v.substring(1, v.length() - 1);
				}
				return v;
			}
		}
		return null;
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer: for (int i = from; i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
