/*
 * Holds one attribute as a qualified name and a value, and renders it as name="value" text.
 */
package arc.mf.client.xml;

/**
 * An attribute of an element.
 */
public class XmlAttribute extends XmlNode {

	private String _value;

	public XmlAttribute(String qname, String value) {
		super(qname);
		_value = value;
	}

	public String value() {
		return _value;
	}

	@Override
	public String toString() {
		// The stored value stays as given; only this rendering passes it through
		// XmlWriter.escapeAttribute.
		return qname() + "=\"" + XmlWriter.escapeAttribute(_value) + "\"";
	}

}
