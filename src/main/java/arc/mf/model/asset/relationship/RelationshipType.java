/*
 * Reads a relationship type definition from XML. The element's text is the name; @primary and
 * @maximum give the primary flag and maxOccurs(). The optional inverse and constrain children
 * become a RelationshipTypeRef and a MimeTypeConstraint, each left null when absent.
 */
package arc.mf.model.asset.relationship;

import arc.mf.client.xml.XmlElement;
import arc.mf.model.asset.relationship.constraint.MimeTypeConstraint;

public class RelationshipType {

	private String _name;
	private boolean _primary;
	private int _maxCard;
	private RelationshipTypeRef _inverse;
	private MimeTypeConstraint _constraint;

	protected RelationshipType(XmlElement xe) throws Throwable {
		_name = xe.value();
		_primary = xe.booleanValue("@primary");
		_maxCard = xe.intValue("@maximum");
		String inv = xe.value("inverse");
		if (inv == null) {
			_inverse = null;
		} else {
			_inverse = new RelationshipTypeRef(inv);
		}
		XmlElement ce = xe.element("constrain");
		if (ce == null) {
			_constraint = null;
		} else {
			_constraint = new MimeTypeConstraint(ce);
		}
	}

	public String name() {
		return _name;
	}

	public boolean primary() {
		return _primary;
	}

	public int maxOccurs() {
		return _maxCard;
	}

	public RelationshipTypeRef inverse() {
		return _inverse;
	}

	public MimeTypeConstraint constraint() {
		return _constraint;
	}
}
