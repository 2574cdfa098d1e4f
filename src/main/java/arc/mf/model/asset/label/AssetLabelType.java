/*
 * Label type definition built from one server "label" element, read once in the constructor.
 */
package arc.mf.model.asset.label;

import arc.mf.client.xml.XmlElement;

public class AssetLabelType {

	private String _name;
	private String _description;
	private boolean _locked;
	private int _maxCount;

	public AssetLabelType(XmlElement le) throws Throwable {
		// The name is the element's own text value, not a child element.
		_name = le.value();
		_description = le.value("description");
		// Missing "locked" reads as false and missing "maxcount" as 1.
		_locked = le.booleanValue("locked", false);
		_maxCount = le.intValue("maxcount", 1);
	}

	public String name() {
		return _name;
	}

	public String description() {
		return _description;
	}

	public boolean locked() {
		return _locked;
	}

	public int maxCount() {
		return _maxCount;
	}
}
