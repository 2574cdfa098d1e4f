package arc.mf.model.asset.filter;

import arc.mf.model.filter.ResultsFilter;

/**
 * A results filter over assets whose where clause can combine a queryable set, named queries and
 * text search over several fields.
 */
public interface AssetSetFilter extends ResultsFilter {


	public boolean haveQueryableSet();

	/**
	 * Return the combined named queries
	 * 
	 * @return query string
	 */
	public String  query();

	/**
	 * Set the named asset query
	 * 
	 * @param key
	 * @param query
	 * @return true if the query was changed
	 */
	public boolean setQuery(String key, String query);

	/**
	 * Generate the complete where query
	 * 
	 * @param includeText also include any text search filters
	 * @return query string
	 */
	public String  where(boolean includeText);

	public boolean hasText();

	public void toggleSearchMeta();
	public boolean searchMeta();

	public void toggleSearchName();
	public boolean searchName();

	public void toggleSearchNameText();
	public boolean searchNameText();

	public void toggleSearchDescription();
	public boolean searchDescription();

	public void toggleSearchContent();
	public void toggleSearchAnnotations();

	public boolean searchContent();
	public boolean searchAnnotations();

	public void enableAllTextSearches();
	public void disableAllTextSearches();
}
