package arc.mf.client.xml;

/**
 * A named node of an XML tree: an element or an attribute.
 */
public abstract class XmlNode {

	private String _qname;

	protected XmlNode(String qname) {
		_qname = qname;
	}

	/**
	 * The name without its namespace prefix, e.g. "licence" for "arc.licence:licence".
	 */
	public String name() {
		// Null for a document element, which has no name.
		if (_qname == null) {
			return null;
		}
		// Only the first ':' splits, so "a:b:c" gives "b:c".
		int idx = _qname.indexOf(':');
		return idx == -1 ? _qname : _qname.substring(idx + 1);
	}

	/**
	 * The name as written, with its namespace prefix if any.
	 */
	public String qname() {
		return _qname;
	}

}
