package arc.mf.client.transferable;

/**
 * Rebuilds objects of one type from their transferable state.
 */
public interface TransferableObjectFactory {

	/**
	 * The object, or null if it cannot be made from the state.
	 */
	TransferableObject create(TransferableState s);

}
