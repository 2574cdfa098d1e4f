/*
 * Serves entries from an in-memory list: load filters the list with the optional filter, then feed
 * cuts the inclusive start..end range and passes it to the handler as a REPLACE batch with the
 * filtered count as total.
 */
package arc.gui.gwt.data;

import arc.gui.gwt.data.filter.Filter;

import java.util.ArrayList;
import java.util.List;

public class LocalDataSource<T> implements DataSource<T> {
  private List<T> _entries;

  public LocalDataSource() {
    this(null);
  }

  public LocalDataSource(List<T> entries) {
    _entries = entries;
  }

  @Override
  public boolean isRemote() {
    return false;
  }

  @Override
  public boolean supportCursor() {
    return true;
  }

  public void setEntries(List<T> entries) {
    _entries = entries;
  }

  protected List<T> entries() {
    return _entries;
  }

  /**
   * A null filter returns the stored list itself; otherwise a new list holds the matches.
   */
  protected List<T> filter(Filter f) {
    List<T> es = _entries;
    if (f != null) {
      List<T> fes = new ArrayList<>(es.size());
      for (T e : es) {
        if (f.matches(e)) {
          fes.add(e);
        }
      }
      es = fes;
    }
    return es;
  }

  protected void feed(List<T> es, long start, long end, DataLoadHandler<T> lh) {
    long total = es.size();
    // Example: 10 entries, start 3, end 20 gives end 9 and subList(3, 10), seven rows; start 10
    // gives null data with total 10.
    if (start > 0 || end < es.size()) {
      if (start >= es.size()) {
        es = null;
      } else {
        if (end >= es.size()) {
          end = es.size() - 1;
        }
        es = es.subList((int) start, (int) end + 1);
      }
    }
    lh.loaded(start, end, total, es, DataLoadAction.REPLACE);
  }

  @Override
  public void load(Filter f, long start, long end, DataLoadHandler<T> lh) {
    // With no list set, the handler gets zeros, null data and a null action.
    if (_entries == null) {
      lh.loaded(0, 0, 0, null, null);
      return;
    }
    List<T> es = filter(f);
    feed(es, start, end, lh);
  }
}
