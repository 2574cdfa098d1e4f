package arc.mf.client.xml;

import java.util.ArrayList;
import java.util.List;

/**
 * Writes XML into the document of an XmlDocMaker, as elements in memory.
 */
public class XmlDocWriter extends XmlWriter {

	/**
	 * Elements still open, innermost last. Index 0 is the document element and pop never removes
	 * it, so current() always has an element.
	 */
	private List<XmlElement> _open;

	public XmlDocWriter(XmlDocMaker doc) {
		_open = new ArrayList<XmlElement>();
		_open.add(doc.root());
	}

	private XmlElement current() {
		return _open.get(_open.size() - 1);
	}

	@Override
	public XmlDocWriter push(String name, String[] attributes) {
		XmlElement e = element(name, attributes);
		// The new element is attached to its parent at once, so it stays in the document even if
		// pop is never called.
		current().add(e);
		_open.add(e);
		return this;
	}

	@Override
	public XmlDocWriter pop() {
		// The document element at the bottom is never popped.
		if (_open.size() == 1) {
			throw new IllegalStateException("No element to pop");
		}
		_open.remove(_open.size() - 1);
		return this;
	}

	@Override
	public XmlDocWriter popAll() {
		while (_open.size() > 1) {
			pop();
		}
		return this;
	}

	@Override
	public XmlDocWriter add(String name, String[] attributes, String value) {
		XmlElement e = element(name, attributes);
		e.appendValue(value);
		current().add(e);
		return this;
	}

	/**
	 * Unescaped XML is parsed, so that its elements become children of the current element.
	 */
	@Override
	public void setValue(String value, boolean removeUnsafe) {
		if (value == null) {
			return;
		}
		if (removeUnsafe) {
			// Text is stored raw and escaped only when the element's toString() writes it, so
			// escaping here would escape twice.
			current().appendValue(value);
		} else {
			add(XmlDoc.parse(value), false);
		}
	}

	private static XmlElement element(String name, String[] attributes) {
		XmlElement e = new XmlElement(name);
		if (attributes != null) {
			// Attributes come as name and value pairs, so an odd length throws
			// ArrayIndexOutOfBoundsException; pairs with a null value are left out.
			for (int i = 0; i < attributes.length; i += 2) {
				if (attributes[i + 1] != null) {
					e.add(new XmlAttribute(attributes[i], attributes[i + 1]));
				}
			}
		}
		return e;
	}

}
