/*
 * Builds the where clause for an asset query from a chain of optional parts, and holds the filter
 * state that feeds it. Each setter that really changes state calls notifyOfChange, which marks the
 * filter modified and tells registered listeners. where() then joins, in a fixed order, the parent
 * filter's clause, the assigned asset set's query, the text search, the mime type, the base clause
 * and the named extra clauses. The same clause drives count requests to the server, and most of
 * the state round-trips through XML via save and the XmlElement constructor. A shared static check
 * of which text indexes exist runs once and lets callers switch off search options the server
 * cannot serve.
 */
package arc.mf.model.asset.filter;

import arc.mf.client.HasServerRoute;
import arc.mf.client.Output;
import arc.mf.client.ServerRoute;
import arc.mf.client.ServiceRequest;
import arc.mf.client.future.Future;
import arc.mf.client.util.ActionListener;
import arc.mf.client.util.ObjectUtil;
import arc.mf.client.util.StateChangeListener;
import arc.mf.client.util.StringUtil;
import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlStringWriter;
import arc.mf.client.xml.XmlWriter;
import arc.mf.model.asset.AssetServices;
import arc.mf.model.asset.QueryableSetOfAssets;
import arc.mf.model.asset.query.AssetQueryClause;
import arc.mf.model.service.ServiceTransform;
import arc.mf.object.persistent.Persist;
import arc.mf.session.ServiceResponseHandler;
import arc.mf.session.Session;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class AssetQueryFilter implements AssetSetFilter, HasSortOrder {

	/**
	 * Key under which setQuery(String) stores its clause, so the one-argument form always replaces
	 * the same named entry.
	 */
	public static final String DEFAULT_QUERY_KEY = "default";

	/**
	 * Optional filter whose where clause, built with the same includeText flag, starts this
	 * filter's clause.
	 */
	private AssetSetFilter			_pf;
	/**
	 * Taken from the container when it implements HasServerRoute; recomputed only when
	 * setContainer sees a different container.
	 */
	private ServerRoute 			_route;
	/**
	 * Asset set whose own query, deep or shallow per _deepSearch, is and-ed into the clause; null
	 * adds nothing.
	 */
	private QueryableSetOfAssets	_ac;
	private boolean			   		_deepSearch;
	private String				 	_text;
	private SortOrder				_sort;
	/**
	 * Fixed clause given at construction, and-ed in after the text and mime parts when not null.
	 */
	private String				  	_baseWhere;
	/**
	 * Named extra clauses, null until the first setQuery. They are joined by and in HashMap
	 * iteration order, which is unspecified.
	 */
	private Map<String, String>  	_otherWheres;
	/**
	 * The six search flags choose which text fields appendTextQuery searches; when all are on, the
	 * single combined text field is used instead.
	 */
	private boolean	         		_searchMeta;
	private boolean	         		_searchName;
	private boolean	         		_searchContent;
	private boolean					_searchAnnotations;
	private boolean					_searchNameText;
	private boolean					_searchDescription;
	private String					_mimeType;
	/**
	 * Paging offset; setAssets resets it to zero.
	 */
	private long				  	_startOffset;
	/**
	 * Set by notifyOfChange and copyFrom, and cleared only by clearModified or setModified(false).
	 */
	private boolean				 	_modified;
	/**
	 * Created on the first addChangeListener; null means there is no one to notify.
	 */
	private List<StateChangeListener> _listeners;

	public AssetQueryFilter(){
		this((String)null);
	}

	/**
	 * All six text searches start enabled and deep search is on; there is no text, mime type,
	 * asset set or named clause.
	 */
	public AssetQueryFilter(String baseWhere) { 
		_ac               = null;
		_deepSearch       = true;
		_text             = null;
		_startOffset      = 0;
		_listeners        = null;
		_baseWhere        = baseWhere;
		_searchMeta       = true;
		_searchName       = true;
		_searchContent    = true;
		_searchAnnotations = true;
		_searchNameText   = true;
		_searchDescription = true;
		_mimeType         = null;
		_modified         = false;
	}

	/**
	 * Copies into a fresh default filter, so any field copyFrom does not assign keeps its
	 * constructor default. The copy reports itself modified.
	 */
	public AssetQueryFilter duplicate() {
		AssetQueryFilter df = new AssetQueryFilter();
		df.copyFrom(this);
		return df;
	}

	protected void copyFrom(AssetQueryFilter of) {
		_ac                = of._ac;
		_deepSearch        = of._deepSearch;
		_text              = of._text;
		_startOffset       = of._startOffset;
		_baseWhere		   = of._baseWhere;
		if (of._otherWheres == null) {
			_otherWheres = null;
		} else {
			// The map is copied so that later setQuery calls on either filter leave the other
			// unchanged.
			_otherWheres       = new HashMap<String, String> (of._otherWheres);
		}
		_searchMeta        = of._searchMeta;
		_searchName        = of._searchName;
		_searchContent     = of._searchContent;
		_searchAnnotations = of._searchAnnotations;
		_searchNameText    = of._searchNameText;
		_searchDescription = of._searchDescription;

		// The copy counts as changed state, though no listeners are notified here.
		_modified = true;
	}

	/**
	 * Has the filter been modified since it was in some read state?
	 * 
	 * @return status
	 */
	public boolean modified() {
		return _modified;
	}

	/**
	 * Clear modification state of the filter
	 */
	public void clearModified() {
		_modified = false;
	}

	public void setModified(boolean b) {
		_modified = b;
	}
	
	public long startOffset() {
		return _startOffset;
	}

	@Override
	public void setStartOffset(long offset) {
		// Checked only when Java assertions are enabled; otherwise a negative offset is stored as
		// given.
		assert(offset >= 0);
		_startOffset = offset;
	}

	public boolean haveParentFilter() {
		if (_pf == null) {
			return false;
		}
		return true;
	}

	public AssetSetFilter parentFilter() {
		return _pf;
	}

	public void setParentFilter(AssetSetFilter pf) {
		_pf = pf;
	}


	public boolean haveQueryableSet() {
		if (_ac == null) {
			return false;
		}
		return true;
	}

	public Object container() {
		return _ac;
	}


	/**
	 * Returns false and changes nothing when the new container equals the current one per
	 * ObjectUtil.equals. Otherwise both the route and the asset set are replaced; a container of
	 * neither kind sets them to null. setAssets then fires the change.
	 */
	public boolean setContainer(Object o) {
		if (ObjectUtil.equals(_ac, o)) {
			return false;
		}
		if (o instanceof HasServerRoute) {
			_route = ((HasServerRoute) o).serverRoute();
		} else {
			_route = null;
		}
		if (o instanceof QueryableSetOfAssets) {
			setAssets((QueryableSetOfAssets) o);
		} else {
			setAssets(null);
		}
		return true;
	}

	/**
	 * Resets the start offset so paging restarts at the first result of the new set, then
	 * notifies.
	 */
	public void setAssets(QueryableSetOfAssets ac) {
		_ac = ac;
		_startOffset = 0;
		notifyOfChange();
	}

	public boolean deepSearch() {
		return _deepSearch;
	}


	public void setDeepSearch(boolean deep) {
		_deepSearch = deep;
		notifyOfChange();
	}


	public boolean hasText() {
		if (_text == null) {
			return false;
		}
		return true;
	}


	public String text() {
		return _text;
	}


	/**
	 * Returns false without notifying when the text is unchanged, nulls included. A null text
	 * leaves the text search out of where().
	 */
	public boolean setText(String text) {
		if (StringUtil.equals(_text, text)) {
			return false;
		}
		_text = text;
		notifyOfChange();
		return true;
	}


	/**
	 * Joins only the named clauses, not the parent, set, text, mime or base parts. Returns null
	 * when no named clause was ever set.
	 */
	public String query() {
		if (_otherWheres == null) {
			return null;
		}
		String where = null;
		for (String ow : _otherWheres.values()) {
			where = AssetQueryClause.appendToQueryAnd(where, ow);
		}
		return where;
	}

	public boolean setQuery(String query) {
		return setQuery(DEFAULT_QUERY_KEY, query);
	}

	public void setSort(String key) {
		setSort(key, true, false);
	}

	public void setSort(String key, boolean ascending) {
		setSort(key, ascending, false);
	}

	/**
	 * Sort changes do not call notifyOfChange, so they neither mark the filter modified nor alert
	 * listeners.
	 */
	public void setSort(String key, boolean ascending, boolean includeNulls) {
		_sort = new SortOrder(key, ascending, includeNulls);
	}

	public void setSort(SortOrder sort) {
		_sort = sort;
	}

	public SortOrder sort() {
		return _sort;
	}

	/**
	 * An absent key counts as null when comparing, and an equal clause returns false with no
	 * notification. Otherwise the map is created if needed, the clause is stored and listeners are
	 * notified.
	 */
	public boolean setQuery(String key, String query) {
		String existing = (_otherWheres == null ? null : _otherWheres.get(key));
		if (StringUtil.equals(existing, query)) {
			return false;
		}
		if (_otherWheres == null) {
			_otherWheres = new HashMap<String, String>();
		}
		_otherWheres.put(key, query);
		notifyOfChange();
		return true;
	}

	/**
	 * Is the filter set to search all (possible) text fields?
	 */
	public boolean searchTextAll() {
		// True only when all six flags are on; appendTextQuery then uses one combined text clause
		// instead of six or-ed ones.
		if (!_searchMeta) {
			return false;
		}
		if (!_searchName) {
			return false;
		}
		if (!_searchNameText) {
			return false;
		}
		if (!_searchAnnotations) {
			return false;
		}
		if (!_searchContent) {
			return false;
		}
		if (!_searchDescription) {
			return false;
		}
		return true;
	}

	/**
	 * Sets the flags directly without notifyOfChange, unlike the single-flag setters.
	 */
	public void enableAllTextSearches() {
		_searchMeta        = true;
		_searchName        = true;
		_searchNameText    = true;
		_searchAnnotations = true;
		_searchContent     = true;
		_searchDescription = true;
	}

	/**
	 * As with enableAllTextSearches, no change is signalled.
	 */
	public void disableAllTextSearches(){
		_searchMeta        = false;
		_searchName        = false;
		_searchNameText    = false;
		_searchAnnotations = false;
		_searchContent     = false;
		_searchDescription = false;
	}
	
	public boolean searchDescription() {
		return _searchDescription;
	}

	public void toggleSearchDescription() {
		setSearchDescription(!_searchDescription);
	}

	/**
	 * Each single-flag setter returns early on an unchanged value, so only a real change notifies;
	 * the toggle methods go through these setters.
	 */
	public void setSearchDescription(boolean search) {
		if (search == _searchDescription) {
			return;
		}
		_searchDescription = search;
		notifyOfChange();
	}

	public boolean searchMeta() {
		return _searchMeta;
	}

	public void toggleSearchMeta() {
		setSearchMeta(!_searchMeta);
	}

	public void setSearchMeta(boolean search) {
		if (search == _searchMeta) {
			return;
		}
		_searchMeta = search;
		notifyOfChange();
	}

	public boolean searchName() {
		return _searchName;
	}

	public void toggleSearchName() {
		setSearchName(!_searchName);
	}

	public void setSearchName(boolean search) {
		if (search == _searchName) {
			return;
		}
		_searchName = search;
		notifyOfChange();
	}

	public boolean searchNameText() {
		return _searchNameText;
	}

	public void toggleSearchNameText() {
		setSearchNameText(!_searchNameText);
	}

	public void setSearchNameText(boolean search) {
		if (search == _searchNameText) {
			return;
		}
		_searchNameText = search;
		notifyOfChange();
	}

	public boolean searchAnnotations() {
		return _searchAnnotations;
	}

	public void toggleSearchAnnotations() {
		setSearchAnnotations(!_searchAnnotations);
	}

	public void setSearchAnnotations(boolean search) {
		if (search == _searchAnnotations) {
			return;
		}
		_searchAnnotations = search;
		notifyOfChange();
	}

	public boolean searchContent() {
		return _searchContent;
	}

	public void toggleSearchContent() {
		setSearchContent(!_searchContent);
	}

	public void setSearchContent(boolean search) {
		if (search == _searchContent) {
			return;
		}
		_searchContent = search;
		notifyOfChange();
	}

	public void setMimeType(String mimeType) {
		if (StringUtil.equals(mimeType, _mimeType)) {
			return;
		}
		_mimeType = mimeType;
		notifyOfChange();
	}

	/**
	 * The full clause, text search included.
	 */
	public String where() {
		return where(true);
	}

	public String mimeType() {
		return _mimeType;
	}

	public String where(boolean includeText) {
		return where(includeText, null);
	}

	/**
	 * Each append step returns its input unchanged when its part is absent, so the result is null
	 * when no part is present. includeText gates only the text step, and named clauses whose keys
	 * are in excludeOther are skipped.
	 */
	public String where(boolean includeText, List<String> excludeOther) {
		String where = null;
		if (_pf != null) {
			where = _pf.where(includeText);
		}
		where = appendSetOfAssetsQuery(where);
		if (includeText) {
			where = appendTextQuery(where);
		}
		where = appendMimeQuery(where);
		where = appendBaseWhere(where);
		where = appendOtherWheres(where, excludeOther);
		return where;
	}

	private String appendSetOfAssetsQuery(String where) {
		if (_ac == null) {
			return where;
		}
		// The set decides how deep search affects its query; a null query means the set adds no
		// restriction.
		String acq = _ac.setOfAssetsQuery(_deepSearch);
		if (acq == null) {
			return where;
		}
		where = AssetQueryClause.andComplex(where, acq);
		return where;
	}

	public String appendTextQuery(String where) {
		if (_text == null) {
			return where;
		}
		// Escaped because the text is placed inside single-quoted literals below.
		String etext = StringUtil.escapeSingleQuotes(_text);
		if (searchTextAll()) {
			where = AssetQueryClause.appendToQueryAnd(where, "text contains '" + etext + "'");
		} else {
			// Each enabled field adds an or-ed clause. With text cat and only meta and name
			// enabled, tq becomes mtext contains 'cat' or name = ignore-case('cat').
			String tq = null;
			if (searchMeta()) {
				tq = appendToQueryOr(tq, "mtext contains '" + etext + "'");
			}
			if (searchName()) {
				// The name must equal the whole text, ignoring case, while the other fields use
				// contains.
				tq = appendToQueryOr(tq, "name = ignore-case('" + etext + "')");
			}
			if (searchNameText()) {
				tq = appendToQueryOr(tq, "ntext contains '" + etext + "'");
			}
			if (searchAnnotations()) {
				tq = appendToQueryOr(tq, "atext contains '" + etext + "'");
			}
			if (searchDescription()) {
				tq = appendToQueryOr(tq, "dtext contains '" + etext + "'");
			}
			if (searchContent()) {
				tq = appendToQueryOr(tq, "ctext contains '" + etext + "'");
			}
			// Parentheses keep the or-group intact when it is and-ed with the rest. With all six
			// flags off, tq stays null and no text condition is added.
			if (tq != null) {
				tq = "(" + tq + ")";
				where = AssetQueryClause.appendToQueryAnd(where, tq);
			}
		}
		return where;
	}

	private String appendMimeQuery(String where) {
		if (_mimeType == null) {
			return where;
		}
		String emime = StringUtil.escapeSingleQuotes(_mimeType);
		where = AssetQueryClause.appendToQueryAnd(where, "type='"+emime+"'");
		return where;
	}

	private String appendBaseWhere(String where) {
		if (_baseWhere == null) {
			return where;
		}
		return AssetQueryClause.appendToQueryAnd(where, _baseWhere);
	}

	private String appendOtherWheres(String where, List<String> exclude) {
		if (_otherWheres == null) {
			return where;
		}
		for (Map.Entry<String, String> ow : _otherWheres.entrySet()) {
			// Keys listed in exclude are left out of this clause only; they stay stored in the
			// map.
			if ((exclude != null) && exclude.contains(ow.getKey())) {
				continue;
			}
			where = AssetQueryClause.appendToQueryAnd(where, ow.getValue());
		}
		return where;
	}

	/**
	 * Joins without parentheses. appendToQueryOr(null, a) gives a, and then (a, b) gives a or b,
	 * so callers wrap the result themselves.
	 */
	protected static String appendToQueryOr(String where, String clause) {
		if (where == null) {
			return clause;
		}
		return (where + " or " + clause);
	}

	public void addChangeListener(StateChangeListener l) {
		if (_listeners == null) {
			// Vector with an initial capacity of four; a listener added twice is notified twice.
			_listeners = new Vector<StateChangeListener>(4);
		}
		_listeners.add(l);
	}

	public void removeChangeListener(StateChangeListener l) {
		if (_listeners == null) {
			return;
		}
		_listeners.remove(l);
	}

	/**
	 * Marks the filter modified even when nobody listens, so modified() reflects every notified
	 * change.
	 */
	protected void notifyOfChange() {
		_modified = true;
		if (_listeners == null) {
			return;
		}
		for (StateChangeListener l : _listeners) {
			l.notifyOfChangeInState();
		}
	}

	/**
	 * Restores the state written by save. The start offset, route and parent filter are not read,
	 * so they keep Java defaults of zero or null, and the sort order is set only when a sort-order
	 * element exists.
	 */
	public AssetQueryFilter(XmlElement xe) throws Throwable {
		_ac                = (QueryableSetOfAssets)Persist.restore("set", xe);
		_deepSearch        = xe.booleanValue("deep");
		_text              = xe.value("text");
		_baseWhere         = xe.value("base-where");
		List<XmlElement> wes = xe.elements("where");
		if (wes != null) {
			_otherWheres = new HashMap<String, String>();
			for (XmlElement we : wes) {
				// Where elements without a key attribute are dropped.
				String key = we.value("@key");
				if (key != null) {
					_otherWheres.put(key, we.value());
				}
			}
		}
		_searchMeta        = xe.booleanValue("search-meta");
		_searchName        = xe.booleanValue("search-name");
		_searchContent     = xe.booleanValue("search-content");
		_searchAnnotations = xe.booleanValue("search-annotations");
		_searchNameText    = xe.booleanValue("search-name-text");
		_searchDescription = xe.booleanValue("search-description");
		_mimeType          = xe.value("mime-type");

		XmlElement sort    = xe.element("sort-order");
		if (sort != null) {
			_sort = new SortOrder(sort);
		}
	}

	/**
	 * Writes the fields the XML constructor reads back; the start offset, route and parent filter
	 * are not saved.
	 */
	public void save(XmlWriter w) {
		Persist.save("set", _ac, w);
		w.add("deep", _deepSearch);
		if (_text != null) {
			w.add("text", _text);
		}
		if (_baseWhere != null) {
			w.add("base-where", _baseWhere);
		}
		if (_otherWheres != null) {
			for (Map.Entry<String, String> me : _otherWheres.entrySet()) {
				// Each named clause becomes a where element with its key as an attribute, matching
				// the @key read on restore.
				w.add("where", new String[]{"key", me.getKey()}, me.getValue());
			}
		}
		w.add("search-meta", _searchMeta);
		w.add("search-name", _searchName);
		w.add("search-content", _searchContent);
		w.add("search-annotations", _searchAnnotations);
		w.add("search-name-text", _searchNameText);
		w.add("search-description", _searchDescription);
		w.add("mime-type", _mimeType);

		if (_sort != null) {
			_sort.save(w);
		}
	}

	/**
	 * Return the number of assets that pass this filter
	 * 
	 * @return the cardinality
	 */
	public Future<Long> cadinality() {
		String where = where(true);
		XmlStringWriter w = new XmlStringWriter();
		if (where != null) {
			w.add("where", where);
		}
		w.add("action", "count");
		return AssetServices.ASSET_QUERY.call(w.document(), new ServiceTransform<Long>(){
			
			@Override
			public Long transform(XmlElement se, List<Output> outputs) throws Throwable {
				return se.longValue("value");
			}
		});
	}

	/**
	 * Return the number of assets that pass this filter
	 * 
	 * @param cr receives the count
	 * @return the request
	 */
	public ServiceRequest cardinality(final AssetQueryCardinalityResponse cr) {
		String where = where(true);
		XmlStringWriter w = new XmlStringWriter();
		if (where != null) {
			w.add("where", where);
		}
		w.add("action", "count");
		return Session.execute("asset.query", w.document(), new ServiceResponseHandler() {

			@Override
			public void processResponse(XmlElement xe, List<Output> outputs) throws Throwable {
				cr.cardinality(xe.longValue("value"));
			}
		});
	}



	/**
	 * Shared by all filters: whether the index check has finished, whether one is in flight, the
	 * callers waiting for it, and one flag per text index found on the server.
	 */
	private static boolean _checkedIndexes        = false;
	private static boolean _checkingIndexes       = false;
	private static List<ActionListener> _checkIndexListeners = null;
	private static boolean _mtextIndex = false;
	private static boolean _nameIndex = false;
	private static boolean _ctextIndex = false;
	private static boolean _atextIndex = false;
	private static boolean _ntextIndex = false;
	private static boolean _dtextIndex = false;

	/**
	 * Check if the various indexes exist. Notify the listener when done
	 * 
	 * @param al listener to notify of completion
	 */
	public static void checkIndexes(final ActionListener al) {
		if (_checkedIndexes) {
			if (al != null) {
				al.executed(true);
			}
			return;
		}
		// add this listener to the list
		if (al != null) {
			if (_checkIndexListeners == null) {
				_checkIndexListeners = new ArrayList<ActionListener>();
			}
			_checkIndexListeners.add(al);
		}
		if (_checkingIndexes) {
			return;
		}
		_checkingIndexes = true;
		// One request asks about all six index types at once.
		XmlStringWriter w = new XmlStringWriter();
		w.add("type", "mtext");
		w.add("type", "name");
		w.add("type", "ntext");
		w.add("type", "atext");
		w.add("type", "ctext");
		w.add("type", "dtext");
		Session.execute("asset.index.exists", w.document(), new ServiceResponseHandler(){

			@Override
			public void processResponse(XmlElement xe, List<Output> outputs) throws Throwable {
				// Each flag reads the exists element whose type attribute names that index.
				_mtextIndex    = xe.booleanValue("exists[@type='mtext']");
				_nameIndex     = xe.booleanValue("exists[@type='name']");
				_ntextIndex    = xe.booleanValue("exists[@type='ntext']");
				_atextIndex    = xe.booleanValue("exists[@type='atext']");
				_ctextIndex    = xe.booleanValue("exists[@type='ctext']");
				_dtextIndex    = xe.booleanValue("exists[@type='dtext']");
				_checkedIndexes = true;
				_checkingIndexes = false;
				if (_checkIndexListeners != null) {
					for (ActionListener l : _checkIndexListeners) {
						l.executed(true);
					}
				}
			}
		});
	}

	/**
	 * Asynchronously, check all the index fields. Turn off any search options
	 * for things we think aren't indexed.
	 * 
	 * @param f the filter to alter
	 */
	public static void disableSearchIfNoIndex(final AssetSetFilter f) {
		// Same as the two-argument form, with no completion listener.
		disableSearchIfNoIndex(f, null);
	}

	/**
	 * Asynchronously, check all the index fields. Turn off any search options
	 * for things we think aren't indexed. Notify the listener (if not null)
	 * when done. Can be used to kick-off the search in the call back.
	 * 
	 * @param f
	 *            the filter to alter
	 * @param al
	 *            listener to notify of completion
	 */
	public static void disableSearchIfNoIndex(final AssetSetFilter f,
			final ActionListener al) {
		// After the index check, an option whose index is missing is toggled only if it is
		// currently on, so it always ends up off. Options with an index keep their setting, and al
		// then receives true.
		checkIndexes(new ActionListener(){

			@Override
			public void executed(boolean succeeded) {
				if (!_mtextIndex && f.searchMeta()) {
					f.toggleSearchMeta();
				}
				if (!_nameIndex && f.searchName()) {
					f.toggleSearchName();
				}
				if (!_ntextIndex && f.searchNameText()) {
					f.toggleSearchNameText();
				}
				if (!_atextIndex && f.searchAnnotations()) {
					f.toggleSearchAnnotations();
				}
				if (!_ctextIndex && f.searchContent()) {
					f.toggleSearchContent();
				}
				if (!_dtextIndex && f.searchDescription()) {
					f.toggleSearchDescription();
				}
				if (al != null) {
					al.executed(true);
				}
			}
		});
	}

	/**
	 * Null unless the last distinct container set implemented HasServerRoute.
	 */
	public ServerRoute serverRoute() {
		return _route;
	}

	@Override
	public SortOrder sortOrder() {
		return _sort;
	}
}
