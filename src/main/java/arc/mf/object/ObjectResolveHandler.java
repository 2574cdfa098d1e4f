package arc.mf.object;

/**
 * Asynchronous object resolve/retrieval handler.
 * 
 * 
 */
public interface ObjectResolveHandler<T> {

	/**
	 * Called when the object is returned by the server. Called with a null
	 * parameter if the object was not found or the request was cancelled.
	 * As this is a handler for an asynchronous server call, implementers
	 * <i>must not</i> throw any exceptions.
	 * 
	 * @param o
	 *            The object, may be null.
	 */
	void resolved(T o);

}
