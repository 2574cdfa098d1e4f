/*
 * Reference to an asset label type, identified by its name. Resolving it calls
 * "asset.label.type.describe" with that name and builds an AssetLabelType from the reply's "label"
 * element.
 */
package arc.mf.model.asset.label;

import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlStringWriter;
import arc.mf.object.ObjectRef;

public class AssetLabelTypeRef extends ObjectRef<AssetLabelType> {

	/**
	 * Name of the reserved label type that USER_CAN_ADD filtering leaves out.
	 */
	public static final String LATEST = "LATEST";

	private String _name;
	private String _description;

	/**
	 * A ref built from a name alone has no description; only the XML constructor reads one.
	 */
	public AssetLabelTypeRef(String name) {
		_name = name;
		_description = null;
	}

	public AssetLabelTypeRef(XmlElement le) throws Throwable {
		_name = le.value();
		_description = le.value("description");
	}

	public String name() {
		return _name;
	}

	public String description() {
		return _description;
	}

	public boolean isLatest() {
		// Exact, case-sensitive comparison: "latest" does not count.
		if (_name.equals(LATEST)) {
			return true;
		}
		return false;
	}

	@Override
	protected void resolveServiceArgs(XmlStringWriter w) {
		w.add("label", _name);
	}

	@Override
	protected String resolveServiceName() {
		return "asset.label.type.describe";
	}

	@Override
	protected AssetLabelType instantiate(XmlElement xe) throws Throwable {
		return new AssetLabelType(xe.element("label"));
	}

	@Override
	public String referentTypeName() {
		return "Label";
	}

	/**
	 * The name serves as the identity string and as the display string.
	 */
	@Override
	public String idToString() {
		return name();
	}

	@Override
	public String toString() {
		return name();
	}
}
