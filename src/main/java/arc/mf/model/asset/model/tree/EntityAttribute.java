/*
 * Copies an XML-definition attribute under its original parent and records the asset-model entity
 * that defines it.
 */
package arc.mf.model.asset.model.tree;

import arc.mf.model.asset.model.AssetModelEntity;
import arc.mf.xml.defn.Attribute;

public class EntityAttribute extends Attribute implements HasModelEntity {

	private AssetModelEntity _entity;

	public EntityAttribute(AssetModelEntity entity, Attribute attribute) {
		super(attribute.parent(), attribute);
		_entity = entity;
	}

	public String entityName() {
		// A null entity means the attribute is not defined by any entity.
		if (_entity == null) {
			return null;
		} else {
			return _entity.type();
		}
	}

}
