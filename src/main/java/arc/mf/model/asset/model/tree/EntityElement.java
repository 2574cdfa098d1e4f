/*
 * Copies an XML-definition element under its original parent and records the asset-model entity
 * that defines it.
 */
package arc.mf.model.asset.model.tree;

import arc.mf.model.asset.model.AssetModelEntity;
import arc.mf.xml.defn.Element;

public class EntityElement extends Element implements HasModelEntity {
	private AssetModelEntity _entity;

	public EntityElement(AssetModelEntity entity, Element element) {
		super(element.parent(), element);
		_entity = entity;
	}

	public String entityName() {
		// A null entity means the element is not defined by any entity.
		if (_entity == null) {
			return null;
		} else {
			return _entity.type();
		}
	}

}
