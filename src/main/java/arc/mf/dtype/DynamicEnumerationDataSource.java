/*
 * Asynchronous source of enumeration values: prefix support, existence check and paged retrieval.
 */
package arc.mf.dtype;

public interface DynamicEnumerationDataSource<T> {

	public abstract boolean supportPrefix();

	public abstract void exists(String value, DynamicEnumerationExistsHandler handler);

	public abstract void retrieve(String prefix, long start, long end,
			DynamicEnumerationDataHandler<T> dh);

}
