/*
 * A link from a term to another term: the element text names the target, and the "type" attribute
 * gives the Relationship, which is null if unrecognised.
 */
package arc.mf.model.dictionary;

import arc.mf.client.xml.XmlElement;

public class Related {
	
	private String _to;
	private Relationship _r;
	
	protected Related(XmlElement xe) {
		_to = xe.value();
		_r = Relationship.relationship(xe.value("@type"));
	}
	
	public String to() {
		return _to;
	}
	
	public Relationship relationship() {
		return _r;
	}
	
}
