package arc.mf.client.xml;

/**
 * An element made on the client rather than parsed from XML.
 */
public class LocalXmlElement extends XmlElement {

	/**
	 * An element with a name and text value (which may be null) and nothing else.
	 */
	public LocalXmlElement(String name, String value) {
		super(name);
		// The value is set through appendValue, the same way parsed text is.
		appendValue(value);
	}

}
