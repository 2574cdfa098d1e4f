package arc.mf.model.asset.model.tree;

/**
 * Shared by definitions and references that can report their owning entity.
 */
public interface HasModelEntity {

	/**
	 * Returns the name of the entity that defines this element,
	 * attribute, or document. Returns null if not defined by an entity.
	 *
	 */
	public String entityName();

}
