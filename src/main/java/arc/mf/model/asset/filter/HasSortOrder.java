/*
 * Exposes the sort order a filter carries; the implementations shown may return null.
 */
package arc.mf.model.asset.filter;

public interface HasSortOrder {

	public SortOrder sortOrder();
}
