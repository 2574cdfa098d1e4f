/*
 * Holds a label type reference together with a version number.
 */
package arc.mf.model.asset.label;

public class AssetLabel {

	private int _version;
	private AssetLabelTypeRef _lt;

	public AssetLabel(AssetLabelTypeRef lt) {

		// Without an explicit version, the version defaults to 0.
		this(0, lt);
	}

	public AssetLabel(int version, AssetLabelTypeRef lt) {
		_version = version;
		_lt = lt;
	}

	public int version() {
		return _version;
	}

	public AssetLabelTypeRef label() {
		return _lt;
	}
}
