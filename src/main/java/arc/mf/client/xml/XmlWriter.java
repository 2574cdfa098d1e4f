package arc.mf.client.xml;

import arc.mf.client.util.DateTime;

import java.util.Date;
import java.util.List;

/**
 * Writes XML: elements with attributes and values, nested with push and pop. Attributes are
 * given as name and value pairs, e.g. {"type", "role", "id", "39"}; attributes with a null value
 * are left out. An element with a null value is written empty.
 * 
 * Subclasses decide where the XML goes.
 */
public abstract class XmlWriter {

	/**
	 * Starts an element that stays open until the matching pop.
	 */
	public abstract XmlWriter push(String name, String[] attributes);

	/**
	 * Closes the element opened by the last push.
	 */
	public abstract XmlWriter pop();

	/**
	 * Closes every open element.
	 */
	public abstract XmlWriter popAll();

	/**
	 * Writes a complete element in the current element.
	 */
	public abstract XmlWriter add(String name, String[] attributes, String value);

	/**
	 * Adds text to the current element. With removeUnsafe the XML special characters of the
	 * value are escaped; otherwise the value is written as it is, so it may hold markup.
	 */
	public abstract void setValue(String value, boolean removeUnsafe);

	public XmlWriter push(String name) {
		return push(name, null);
	}

	/**
	 * Writes an empty element.
	 */
	public XmlWriter add(String name) {
		return add(name, null, (String) null);
	}

	public XmlWriter add(String name, String value) {
		return add(name, null, value);
	}

	public XmlWriter add(String name, int value) {
		return add(name, null, String.valueOf(value));
	}

	public XmlWriter add(String name, long value) {
		return add(name, null, String.valueOf(value));
	}

	public XmlWriter add(String name, float value) {
		return add(name, null, String.valueOf(value));
	}

	public XmlWriter add(String name, double value) {
		return add(name, null, String.valueOf(value));
	}

	public XmlWriter add(String name, boolean value) {
		return add(name, null, String.valueOf(value));
	}

	/**
	 * A date is written with its time, in the server's format.
	 */
	public XmlWriter add(String name, Date value) {
		// A null date writes an empty element.
		return add(name, null, value == null ? null : DateTime.dateTimeAsServerString(value));
	}

	/**
	 * Writes the object's string form, e.g. a reference's name or an identifier.
	 */
	public XmlWriter add(String name, Object value) {
		return add(name, null, value == null ? null : value.toString());
	}

	public XmlWriter add(String name, String[] attributes, long value) {
		return add(name, attributes, String.valueOf(value));
	}

	public XmlWriter add(String name, String[] attributes, boolean value) {
		return add(name, attributes, String.valueOf(value));
	}

	public XmlWriter add(String name, String[] attributes, Object value) {
		return add(name, attributes, value == null ? null : value.toString());
	}

	/**
	 * Writes an element named 'name' with the attributes and content of e.
	 */
	public XmlWriter add(String name, XmlElement e) {
		if (e == null) {
			// A null element still writes an empty element named 'name'.
			return add(name);
		}
		push(name, attributes(e));
		addContent(e);
		return pop();
	}

	/**
	 * Writes the element e itself.
	 */
	public XmlWriter add(XmlElement e) {
		return add(e, true);
	}

	/**
	 * With self, writes the element e; otherwise only its content (child elements and value).
	 */
	public XmlWriter add(XmlElement e, boolean self) {
		if (e == null) {
			return this;
		}
		// A document element has no tag, so only its content is written even when self is true.
		if (!self || e.qname() == null) {
			addContent(e);
		} else if (e.hasElements()) {
			push(e.qname(), attributes(e));
			addContent(e);
			pop();
		} else {
			// An element without children is written with a single add, so one with no text comes
			// out as an empty element.
			add(e.qname(), attributes(e), e.value());
		}
		return this;
	}

	private void addContent(XmlElement e) {
		List<XmlElement> es = e.elements();
		if (es != null) {
			for (XmlElement se : es) {
				// Child elements are written before the text, in their order.
				add(se, true);
			}
		}
		// The text goes through setValue(value), which escapes it, so markup in it is not copied
		// as markup.
		setValue(e.value());
	}

	private static String[] attributes(XmlElement e) {
		List<XmlAttribute> as = e.attributes();
		if (as == null) {
			return null;
		}
		// Flattened to name and value pairs, e.g. type="role" and id="39" give {"type", "role",
		// "id", "39"}; a null value is then left out when written.
		String[] nvs = new String[as.size() * 2];
		for (int i = 0; i < as.size(); i++) {
			nvs[2 * i] = as.get(i).qname();
			nvs[2 * i + 1] = as.get(i).value();
		}
		return nvs;
	}

	/**
	 * Adds text, escaped, to the current element.
	 */
	public void setValue(String value) {
		setValue(value, true);
	}

	/**
	 * Appends XML as it is (not escaped) to the current element, e.g. a ready made "meta"
	 * element.
	 */
	public void appValue(String xml) {
		setValue(xml, false);
	}

	/**
	 * Escapes the characters that are special in element text. Null stays null.
	 */
	static String escape(String s) {
		if (s == null) {
			return null;
		}
		// '&' is replaced first, or the '&' of a "&lt;" just made would become "&amp;lt;". For
		// example, "a<b&c" gives "a&lt;b&amp;c".
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/**
	 * Escapes the characters that are special in a double quoted attribute value.
	 */
	static String escapeAttribute(String s) {
		if (s == null) {
			return null;
		}
		// Only '"' is added, as the writers quote attribute values with '"'; a single quote is
		// left as it is.
		return escape(s).replace("\"", "&quot;");
	}

}
