package stub;

import java.util.ArrayDeque;
import java.util.Deque;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Writes the XML of a reply: elements with attributes (name/value pairs) and text, nested with
 * push and pop. Null values are left out.
 */
public class XmlOut {

	private final StringBuilder _sb = new StringBuilder();
	private final Deque<String> _open = new ArrayDeque<String>();

	/**
	 * Adds an element with text; nothing if the value is null.
	 */
	public XmlOut add(String name, Object value) {
		return add(name, null, value);
	}

	/**
	 * Adds an element with attributes (name, value, name, value ...; null values left out) and
	 * text; nothing if the value is null.
	 */
	public XmlOut add(String name, String[] attributes, Object value) {
		if (value == null) {
			return this;
		}
		start(name, attributes);
		_sb.append('>').append(escape(String.valueOf(value))).append("</").append(name).append('>');
		return this;
	}

	/**
	 * Adds an empty element with attributes.
	 */
	public XmlOut empty(String name, String... attributes) {
		start(name, attributes);
		_sb.append("/>");
		return this;
	}

	public XmlOut push(String name, String... attributes) {
		start(name, attributes);
		_sb.append('>');
		_open.push(name);
		return this;
	}

	public XmlOut pop() {
		_sb.append("</").append(_open.pop()).append('>');
		return this;
	}

	/**
	 * Adds a copy of an element of a request (e.g. a document given in the arguments).
	 */
	public XmlOut add(Args e) {
		return copy(e.dom());
	}

	/**
	 * Adds XML that is already written.
	 */
	public XmlOut raw(String xml) {
		_sb.append(xml);
		return this;
	}

	private XmlOut copy(Element e) {
		_sb.append('<').append(e.getNodeName());
		NamedNodeMap as = e.getAttributes();
		for (int i = 0; i < as.getLength(); i++) {
			Node a = as.item(i);
			_sb.append(' ').append(a.getNodeName()).append("=\"").append(escape(a.getNodeValue())).append('"');
		}
		_sb.append('>');
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				copy((Element) n);
			} else if (n.getNodeType() == Node.TEXT_NODE || n.getNodeType() == Node.CDATA_SECTION_NODE) {
				_sb.append(escape(n.getNodeValue()));
			}
		}
		_sb.append("</").append(e.getNodeName()).append('>');
		return this;
	}

	private void start(String name, String[] attributes) {
		_sb.append('<').append(name);
		if (attributes != null) {
			for (int i = 0; i + 1 < attributes.length; i += 2) {
				if (attributes[i + 1] != null) {
					_sb.append(' ').append(attributes[i]).append("=\"").append(escape(attributes[i + 1])).append('"');
				}
			}
		}
	}

	@Override
	public String toString() {
		if (!_open.isEmpty()) {
			throw new IllegalStateException("Unclosed element: " + _open.peek());
		}
		return _sb.toString();
	}

	public static String escape(String s) {
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&':
				sb.append("&amp;");
				break;
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '"':
				sb.append("&quot;");
				break;
			case '\n':
				sb.append("&#10;");
				break;
			case '\r':
				sb.append("&#13;");
				break;
			case '\t':
				sb.append("&#9;");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
