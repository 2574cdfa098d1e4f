/*
 * A metadata document reference made from a type name that also records the asset-model entity
 * defining the document.
 */
package arc.mf.model.asset.model.tree;

import arc.mf.model.asset.document.MetadataDocumentRef;
import arc.mf.model.asset.model.AssetModelEntity;

public class EntityMetadataDocumentRef extends MetadataDocumentRef implements HasModelEntity {

	private AssetModelEntity _entity;

	public EntityMetadataDocumentRef(AssetModelEntity entity, String typeName) {
		super(typeName);
		_entity = entity;
	}

	public String entityName() {
		// A null entity means the document is not defined by any entity.
		if (_entity == null) {
			return null;
		} else {
			return _entity.type();
		}
	}

}
