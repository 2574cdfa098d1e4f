/*
 * Pairs an asset parsed from server XML with the data model definition it is an instance of; the
 * definition can be replaced later through setModel.
 */
package arc.mf.model;

import arc.mf.client.xml.XmlElement;
import arc.mf.model.asset.Asset;
import arc.mf.model.asset.model.AssetModel;

public class ModelInstanceAsset extends Asset {

	private AssetModel _modelDefinition;

	protected ModelInstanceAsset(XmlElement xe, AssetModel modelDefn)
			throws Throwable {
		super(xe);
		_modelDefinition = modelDefn;
	}

	public AssetModel modelDefinition() {
		return _modelDefinition;
	}

	public void setModel(AssetModel m) {

		_modelDefinition = m;
	}

}
