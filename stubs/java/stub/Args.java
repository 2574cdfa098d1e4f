package stub;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Read access to an element of a request (the "args" element or one below it), by relative path:
 * "a", "a/b", "a/@x" or "@x". Missing or ill-formed values raise ServiceException "args".
 */
public class Args {

	private final Element _e;

	public Args(Element e) {
		_e = e;
	}

	public Element dom() {
		return _e;
	}

	public String name() {
		return _e.getNodeName();
	}

	/**
	 * The text of this element.
	 */
	public String value() {
		return _e.getTextContent();
	}

	/**
	 * The value at the path, or null if absent.
	 */
	public String value(String path) {
		int idx = path.lastIndexOf('/');
		String last = idx == -1 ? path : path.substring(idx + 1);
		if (last.startsWith("@")) {
			Element e = idx == -1 ? _e : find(_e, path.substring(0, idx));
			if (e == null || !e.hasAttribute(last.substring(1))) {
				return null;
			}
			return e.getAttribute(last.substring(1));
		}
		Element e = find(_e, path);
		return e == null ? null : e.getTextContent();
	}

	public String value(String path, String dflt) {
		String v = value(path);
		return v == null ? dflt : v;
	}

	/**
	 * The value at the path; an error if absent or empty.
	 */
	public String required(String path) throws ServiceException {
		String v = value(path);
		if (v == null || v.trim().length() == 0) {
			throw ServiceException.args("Missing argument '" + path + "'");
		}
		return v;
	}

	public long longValue(String path) throws ServiceException {
		return toLong(path, required(path));
	}

	public long longValue(String path, long dflt) throws ServiceException {
		String v = value(path);
		return v == null ? dflt : toLong(path, v);
	}

	public int intValue(String path, int dflt) throws ServiceException {
		long v = longValue(path, dflt);
		if (v < Integer.MIN_VALUE || v > Integer.MAX_VALUE) {
			throw ServiceException.args("Argument '" + path + "' is out of range: " + v);
		}
		return (int) v;
	}

	public boolean booleanValue(String path, boolean dflt) throws ServiceException {
		String v = value(path);
		if (v == null) {
			return dflt;
		}
		v = v.trim();
		if ("true".equalsIgnoreCase(v)) {
			return true;
		}
		if ("false".equalsIgnoreCase(v)) {
			return false;
		}
		throw ServiceException.args("Argument '" + path + "' is not a boolean: " + v);
	}

	public Args element(String path) {
		Element e = find(_e, path);
		return e == null ? null : new Args(e);
	}

	/**
	 * The elements at the path (all children with the last name, under the first match of the
	 * rest).
	 */
	public List<Args> elements(String path) {
		List<Args> es = new ArrayList<Args>();
		int idx = path.lastIndexOf('/');
		Element p = idx == -1 ? _e : find(_e, path.substring(0, idx));
		if (p != null) {
			String name = idx == -1 ? path : path.substring(idx + 1);
			for (Node n = p.getFirstChild(); n != null; n = n.getNextSibling()) {
				if (n instanceof Element && name.equals(n.getNodeName())) {
					es.add(new Args((Element) n));
				}
			}
		}
		return es;
	}

	/**
	 * All child elements.
	 */
	public List<Args> elements() {
		List<Args> es = new ArrayList<Args>();
		for (Node n = _e.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				es.add(new Args((Element) n));
			}
		}
		return es;
	}

	public List<String> values(String path) {
		List<String> vs = new ArrayList<String>();
		for (Args a : elements(path)) {
			vs.add(a.value());
		}
		return vs;
	}

	private static Element find(Element e, String path) {
		for (String name : path.split("/")) {
			Element found = null;
			for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
				if (n instanceof Element && name.equals(n.getNodeName())) {
					found = (Element) n;
					break;
				}
			}
			if (found == null) {
				return null;
			}
			e = found;
		}
		return e;
	}

	private static long toLong(String path, String v) throws ServiceException {
		try {
			return Long.parseLong(v.trim());
		} catch (NumberFormatException e) {
			throw ServiceException.args("Argument '" + path + "' is not an integer: " + v);
		}
	}
}
