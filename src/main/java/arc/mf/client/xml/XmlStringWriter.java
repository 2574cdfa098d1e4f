package arc.mf.client.xml;

import java.util.ArrayList;
import java.util.List;

/**
 * Writes XML into a string, e.g. the argument fragment of a service call:
 * 
 * <pre>
 * XmlStringWriter w = new XmlStringWriter();
 * w.add("id", new String[] { "version", "2" }, 1234);
 * w.push("acl");
 * w.add("actor", new String[] { "type", "user" }, "a:b");
 * w.pop();
 * w.document(); // &lt;id version="2"&gt;1234&lt;/id&gt;&lt;acl&gt;&lt;actor type="user"&gt;a:b&lt;/actor&gt;&lt;/acl&gt;
 * </pre>
 */
public class XmlStringWriter extends XmlWriter {

	private StringBuilder _sb;
	/**
	 * Names of elements whose start tag is written and whose end tag is not, innermost last.
	 */
	private List<String> _open;

	/**
	 * A writer for a fragment with no root element.
	 */
	public XmlStringWriter() {
		_sb = new StringBuilder();
		_open = new ArrayList<String>();
	}

	/**
	 * A writer whose content goes into the root element 'root'.
	 */
	public XmlStringWriter(String root) {
		this();
		push(root);
	}

	@Override
	public XmlStringWriter push(String name, String[] attributes) {
		start(name, attributes);
		// The start tag is closed at once, so an element pushed and popped with nothing in it is
		// written "<a></a>", not "<a/>".
		_sb.append('>');
		_open.add(name);
		return this;
	}

	@Override
	public XmlStringWriter pop() {
		// Popping with nothing open throws IndexOutOfBoundsException.
		end(_open.remove(_open.size() - 1));
		return this;
	}

	@Override
	public XmlStringWriter popAll() {
		while (!_open.isEmpty()) {
			pop();
		}
		return this;
	}

	@Override
	public XmlStringWriter add(String name, String[] attributes, String value) {
		start(name, attributes);
		if (value == null) {
			_sb.append("/>");
		} else {
			_sb.append('>').append(escape(value));
			end(name);
		}
		return this;
	}

	@Override
	public void setValue(String value, boolean removeUnsafe) {
		if (value != null) {
			// An unescaped value goes in as it is, so it must be well formed XML.
			_sb.append(removeUnsafe ? escape(value) : value);
		}
	}

	private void start(String name, String[] attributes) {
		_sb.append('<').append(name);
		if (attributes != null) {
			for (int i = 0; i < attributes.length; i += 2) {
				String v = attributes[i + 1];
				if (v != null) {
					// Attribute names are written as given; only the values are escaped.
					_sb.append(' ').append(attributes[i]).append("=\"").append(escapeAttribute(v))
							.append('"');
				}
			}
		}
	}

	private void end(String name) {
		_sb.append("</").append(name).append('>');
	}

	/**
	 * The XML written so far. Elements still open (such as the root) are closed in the returned
	 * text, and stay open in the writer.
	 */
	public String document() {
		if (_open.isEmpty()) {
			return _sb.toString();
		}
		// A copy takes the closing tags, e.g. "<a><b>" with both open gives "<a><b></b></a>",
		// while _sb keeps "<a><b>".
		StringBuilder sb = new StringBuilder(_sb);
		for (int i = _open.size() - 1; i >= 0; i--) {
			sb.append("</").append(_open.get(i)).append('>');
		}
		return sb.toString();
	}

	@Override
	public String toString() {
		return document();
	}

}
