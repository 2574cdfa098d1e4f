package arc.mf.client.xml;

/**
 * Holds an XML document built in memory, e.g. by an XmlDocWriter.
 */
public class XmlDocMaker {

	private XmlElement _root;

	public XmlDocMaker() {
		// A null name makes the root a document element, written without a tag of its own.
		_root = new XmlElement(null);
	}

	/**
	 * The document element, holding the top level elements. Its toString() is the document's XML.
	 */
	public XmlElement root() {
		return _root;
	}

}
