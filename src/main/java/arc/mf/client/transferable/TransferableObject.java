package arc.mf.client.transferable;

/**
 * An object that can be handed to another module on the page (e.g. by drag and drop) as its
 * state, and rebuilt there by the factory declared for its type.
 */
public interface TransferableObject {

	/**
	 * The type under which the object's factory is declared with TransferableObjectRegistry.
	 */
	String transferableObjectType();

	/**
	 * The state the receiving module rebuilds the object from.
	 */
	TransferableState transferableState();

}
