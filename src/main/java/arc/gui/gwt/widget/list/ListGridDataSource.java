/*
 * Adapts a source of T into a source of grid rows. Each loaded page is converted to ListGridEntry
 * objects by the transformer, passed to the preprocess hook, and sorted locally by the sort key.
 * For sources without cursor support, a REPLACE result is cut down to the requested start to end
 * range. Sort key and order go to the wrapped source when it is itself SortableByColumn; otherwise
 * they are kept here. Local sorting therefore only happens when the wrapped source cannot sort.
 */
package arc.gui.gwt.widget.list;

import arc.gui.gwt.data.DataLoadAction;
import arc.gui.gwt.data.DataLoadHandler;
import arc.gui.gwt.data.DataSource;
import arc.gui.gwt.data.filter.Filter;
import arc.mf.client.util.Transform;
import arc.mf.client.util.Transformer;
import arc.mf.object.CollectionResolveHandler;
import arc.mf.object.OrderedCollectionRef;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ListGridDataSource<T> implements DataSource<ListGridEntry<T>>, SortableByColumn {

	private DataSource<T> _ds;
	private Transformer<T, ListGridEntry<T>> _t;
	/**
	 * Non-null only when the first constructor receives a sortable source; the collection
	 * constructor leaves it null.
	 */
	private SortableByColumn _sds;

	private String _sortKey;
	/**
	 * True means ascending.
	 */
	private boolean _sortOrder = true;

	public ListGridDataSource(DataSource<T> ds, Transformer<T, ListGridEntry<T>> t) {

		_ds = ds;
		_t = t;

		if (ds instanceof SortableByColumn) {

			_sds = (SortableByColumn) ds;
		}

	}

	/**
	 * The collection-backed source reports itself as remote and cursor-capable, so its pages are
	 * passed on untrimmed. Every page reports the collection's total member count.
	 */
	public ListGridDataSource(final OrderedCollectionRef<T> c, Transformer<T, ListGridEntry<T>> t) {

		c.setCountMembers(true);

		_ds = new DataSource<T>() {

			@Override
			public boolean isRemote() {

				return true;
			}

			@Override
			public boolean supportCursor() {

				return true;
			}

			@Override
			public void load(final Filter f, final long start, final long end, final DataLoadHandler<T> lh) {

				// Filtering happens after the page is resolved, so a page may hold fewer items
				// than start to end while the reported total stays unfiltered. The collection's
				// end is exclusive.
				c.resolve(start, end + 1, new CollectionResolveHandler<T>() {

					@Override
					public void resolved(List<T> o) throws Throwable {
						o = filter(f, o);
						lh.loaded(start, end, c.totalNumberOfMembers(), o, DataLoadAction.REPLACE);

					}
				});

			}
		};

		_t = t;

	}

	/**
	 * Subclass hook run on each transformed page before sorting; it does nothing by default.
	 */
	protected void preprocess(List<ListGridEntry<T>> entries) {

	}

	@Override
	public boolean isRemote() {

		return _ds.isRemote();
	}

	@Override
	public boolean supportCursor() {

		return _ds.supportCursor();
	}

	@Override
	public void load(Filter f, long start, long end, final DataLoadHandler<ListGridEntry<T>> lh) {

		_ds.load(f, start, end, new DataLoadHandler<T>() {

			@Override
			public void loaded(long start, long end, long total, List<T> entries, DataLoadAction action) {

				// A null page is forwarded with a null action, skipping transform, sort and
				// trimming.
				if (entries == null) {
					lh.loaded(start, end, total, null, null);
					return;
				}

				List<ListGridEntry<T>> lges = Transform.transform(entries, _t);

				preprocess(lges);

				// Sorting is per page, so with remote paging only the rows within one page are
				// ordered.
				sortByColumn(lges);

				// we support cursoring so give them everything in one hit
				if (supportCursor()) {

					lh.loaded(start, end, total, lges, action);
					return;
				}

				if (!action.equals(DataLoadAction.REPLACE)) {
					lh.loaded(start, end, total, lges, action);
					return;
				}

				// End is inclusive. For start 10, end 19 and 50 rows, e is 20 and the sublist
				// holds rows 10 to 19. A result starting at 0 that is shorter than end is passed
				// whole.
				if (start > 0 || end <= lges.size()) {

					int e = (int) Math.min(end + 1, lges.size());
					lges = lges.subList((int) Math.min(start, e), e);
				}
				lh.loaded(start, end, total, lges, action);
				return;
			}

			@Override
			public void updateTotal(long total) {}
		});
	}

	/**
	 * A null filter returns the same list; otherwise matching items are copied in order into a new
	 * list.
	 */
	private List<T> filter(Filter f, List<T> o) {

		if (f == null) {

			return o;
		}

		List<T> fes = new ArrayList<T>(o.size());;
		for (T e : o) {

			if (f.matches(e)) {

				fes.add(e);
			}

		}

		return fes;
	}

	@Override
	public void setSortKey(Object sortKey) {

		if (_sds != null) {

			_sds.setSortKey(sortKey);

		} else {

			// The key must be a String here, or the cast throws.
			_sortKey = (String)sortKey;
		}
	}

	@Override
	public String sortKey() {

		if (_sds != null) {

			return (String) _sds.sortKey();
		}

		return _sortKey;
	}

	@Override
	public void setSortOrder(boolean ascending) {

		if (_sds != null) {

			_sds.setSortOrder(ascending);

		} else {

			_sortOrder = ascending;
		}
	}

	@Override
	public boolean sortOrder() {

		if (_sds != null) {

			return _sds.sortOrder();
		}

		return _sortOrder;
	}

	private void sortByColumn(List<ListGridEntry<T>> entries) {

		if (_sortKey != null) {

			Comparator<ListGridEntry<T>> comparator = new Comparator<ListGridEntry<T>>() {

				@Override
				public int compare(ListGridEntry<T> o1, ListGridEntry<T> o2) {

					Object value1 = o1.value(_sortKey);
					Object value2 = o2.value(_sortKey);

					if ((value1 == null) && (value2 == null)) {

						return 0;
					}

					// Null values sort after non-null ones in ascending order.
					if (value1 == null) {

						return 1;
					}

					if (value2 == null) {

						return -1;
					}

					// Values that are not both Comparable count as equal; Collections.sort is
					// stable, so such rows keep their relative order.
					if (value1 instanceof Comparable && value2 instanceof Comparable) {

						@SuppressWarnings("unchecked")
						Comparable<Object> v1 = (Comparable<Object>) value1;
						Comparable<Object> v2 = (Comparable<Object>) value2;

						return v1.compareTo(v2);
					}

					return 0;
				}
			};

			// reverseOrder also flips the null handling, so descending order puts null values
			// first.
			if (_sortOrder == false) {

				comparator = Collections.reverseOrder(comparator);
			}

			Collections.sort(entries, comparator);
		}
	}

}
