/*
 * A handle for a relationship type by name, with an optional inverse. The name-only constructor
 * sets no inverse. The XML constructor takes the element text as the name and the @inverse
 * attribute as the inverse's name. An inverse built this way has no inverse of its own, and
 * toString gives the name.
 */
package arc.mf.model.asset.relationship;

import arc.mf.client.xml.XmlElement;

public class RelationshipTypeRef {

	private String _name;
	private RelationshipTypeRef _inverse;

	public RelationshipTypeRef(String name) {
		_name = name;
		_inverse = null;
	}

	protected RelationshipTypeRef(XmlElement xe) {
		_name = xe.value();
		String inv = xe.value("@inverse");
		if (inv == null) {
			_inverse = null;
		} else {
			_inverse = new RelationshipTypeRef(inv);
		}
	}

	public String name() {
		return _name;
	}

	public boolean haveInverse() {
		if (_inverse == null) {
			return false;
		}
		return true;
	}

	public RelationshipTypeRef inverse() {
		return _inverse;
	}

	public String toString() {
		return name();
	}
}
