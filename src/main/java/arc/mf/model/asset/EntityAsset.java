/*
 * An Asset built from XML that also carries an asset model entity definition, which can be
 * replaced after construction.
 */
package arc.mf.model.asset;

import arc.mf.client.xml.XmlElement;
import arc.mf.model.asset.model.AssetModelEntity;

public class EntityAsset extends Asset {

	private AssetModelEntity  _entityDefnition;
	
	protected EntityAsset(
			XmlElement xe,
			AssetModelEntity entityDefnition) throws Throwable {

		super(xe);
		
		_entityDefnition = entityDefnition;
	}
	
	public AssetModelEntity definition() {
		
		return _entityDefnition;
	}
	
	public void setAssetModelEntity(AssetModelEntity entity){
		
		_entityDefnition = entity;
	}
}
