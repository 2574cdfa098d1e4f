package arc.mf.client.xml;

import java.util.ArrayList;
import java.util.List;

/**
 * The nodes from a top element down to a descendant element or attribute.
 */
public class XmlNodePath {

	private List<XmlNode> _nodes;

	public XmlNodePath() {
		_nodes = new ArrayList<XmlNode>();
	}

	private XmlNodePath(List<XmlNode> nodes) {
		// The list is copied, so a path built from a subList or from another path shares no state
		// with it.
		_nodes = new ArrayList<XmlNode>(nodes);
	}

	public void push(XmlNode n) {
		_nodes.add(n);
	}

	public void pop() {
		// Popping an empty path throws IndexOutOfBoundsException.
		_nodes.remove(_nodes.size() - 1);
	}

	public int size() {
		return _nodes.size();
	}

	public XmlNode node(int i) {
		return _nodes.get(i);
	}

	/**
	 * The last node, or null for an empty path.
	 */
	public XmlNode leaf() {
		return _nodes.isEmpty() ? null : _nodes.get(_nodes.size() - 1);
	}

	/**
	 * The path from the node at index 'from' to the leaf.
	 */
	public XmlNodePath subpath(int from) {
		return new XmlNodePath(_nodes.subList(from, _nodes.size()));
	}

	/**
	 * An independent copy: later pushes and pops on either path do not change the other.
	 */
	public XmlNodePath copyOf() {
		return new XmlNodePath(_nodes);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < _nodes.size(); i++) {
			XmlNode n = _nodes.get(i);
			if (i > 0) {
				sb.append('/');
			}
			// Attribute nodes get '@', e.g. "asset/meta/@id".
			if (n instanceof XmlAttribute) {
				sb.append('@');
			}
			sb.append(n.qname());
		}
		return sb.toString();
	}

}
