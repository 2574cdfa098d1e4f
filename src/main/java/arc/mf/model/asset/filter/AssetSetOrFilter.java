/*
 * Wraps another asset filter and, once asset ids have been added, replaces its where clause with
 * an or of those ids. Text flags, paging, container and named queries are all delegated to the
 * wrapped filter. Listeners are registered both on the wrapped filter and here, so they hear
 * changes to the wrapped state and to the id set.
 */
package arc.mf.model.asset.filter;

import arc.mf.client.util.StateChangeListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class AssetSetOrFilter implements AssetSetFilter, HasSortOrder {

	private AssetSetFilter       _filter;
	/**
	 * Sorted set, so the generated clause lists each id once, in ascending order.
	 */
	private Set<Long>			 _assets;
	private List<StateChangeListener> _listeners;

	public AssetSetOrFilter(AssetSetFilter filter) { 
		_filter    = filter;
		_assets    = new TreeSet<Long>();
		_listeners = null;
	}
	
	public Object container() {
		return _filter.container();
	}

	public boolean setContainer(Object o) {
		return _filter.setContainer(o);
	}

	public boolean deepSearch() {
		return _filter.deepSearch();
	}

	public void setDeepSearch(boolean on) {
		_filter.setDeepSearch(on);
	}

	public String text() {
		return _filter.text();
	}

	public boolean setText(String text) {
		return _filter.setText(text);
	}

	public long startOffset() {
		return _filter.startOffset();
	}

	@Override
	public void setStartOffset(long offset) {
		_filter.setStartOffset(offset);
	}

	/**
	 * Registered on both, so the listener hears the wrapped filter's changes and this filter's
	 * id-set changes.
	 */
	public void addChangeListener(StateChangeListener l) {
		_filter.addChangeListener(l);
		if (_listeners == null) {
			_listeners = new ArrayList<StateChangeListener>();
		}
		_listeners.add(l);
	}

	public void removeChangeListener(StateChangeListener l) {
		_filter.removeChangeListener(l);
		if (_listeners != null) {
			_listeners.remove(l);
		}
	}

	public boolean haveQueryableSet() {
		// True when ids have been added, even if the wrapped filter has no set.
		if (_assets.size() > 0) {
			return true;
		}
		return _filter.haveQueryableSet();
	}

	public String query() {
		return _filter.query();
	}

	public boolean setQuery(String key, String query) {
		return _filter.setQuery(key, query);
	}

	public String where(boolean includeTextFilter) {
		// With any ids, only the id clause is returned and the wrapped clause, text included, is
		// dropped; with none, the wrapped clause is used.
		String aq = assetQuery();
		if (aq == null) {
			return _filter.where(includeTextFilter);
		}
		return aq;
	}

	private String assetQuery() {
		// Example: adding 7 then 3 gives id=3 or id=7; returns null for an empty set.
		if (_assets.isEmpty()) {
			return null;
		}

		String aq = null;
		for (Long id : _assets) {
			if (aq == null) {
				aq = ("id=" + id);
			} else {
				aq = (aq + " or id=" + id);
			}
		}
		return aq;
	}

	public void toggleSearchMeta() {
		_filter.toggleSearchMeta();
	}

	public boolean hasText() {
		return _filter.hasText();
	}

	public boolean searchMeta() {
		return _filter.searchMeta();
	}

	public void toggleSearchNameText() {
		_filter.toggleSearchNameText();
	}

	public boolean searchNameText() {
		return _filter.searchNameText();
	}

	public void toggleSearchDescription() {
		_filter.toggleSearchDescription();
	}

	public boolean searchDescription() {
		return _filter.searchDescription();
	}

	public void toggleSearchContent() {
		_filter.toggleSearchContent();
	}

	public void toggleSearchAnnotations() {
		_filter.toggleSearchAnnotations();
	}

	public boolean searchContent() {
		return _filter.searchContent();
	}

	public boolean searchAnnotations() {
		return _filter.searchAnnotations();
	}

	public boolean add(long id) {
		// Notifies only when the id is new; adding an existing id returns false.
		if (_assets.add(id)) {
			notifyOfChange();
			return true;
		}
		return false;
	}

	public boolean remove(long id) {
		if (_assets.remove(id)) {
			notifyOfChange();
			return true;
		}
		return false;
	}

	public boolean removeAll() {
		// Returns false without notifying when the set is already empty.
		if (_assets.isEmpty()) {
			return false;
		}
		_assets.clear();
		notifyOfChange();
		return true;
	}

	/**
	 * Tells only this wrapper's listeners; the wrapped filter's modified state is not changed.
	 */
	private void notifyOfChange() {
		if (_listeners == null) {
			return;
		}
		for (StateChangeListener l : _listeners) {
			l.notifyOfChangeInState();
		}
	}

	public void enableAllTextSearches() {
		_filter.enableAllTextSearches();
	}

	public void disableAllTextSearches() {
		_filter.disableAllTextSearches();
	}

	public void toggleSearchName() {
		_filter.toggleSearchName();
	}

	public boolean searchName() {
		return _filter.searchName();
	}

	@Override
	public SortOrder sortOrder() {
		// Uses the wrapped filter's sort order when it has one, else null.
		if (_filter instanceof HasSortOrder) {
			return ((HasSortOrder)_filter).sortOrder();
		}
		return null;
	}
}
