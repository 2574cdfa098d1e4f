/*
 * Source that hands a filtered start-to-end range of entries to a handler.
 */
package arc.gui.gwt.data;

import arc.gui.gwt.data.filter.Filter;

public interface DataSource<T> {
  boolean isRemote();

  boolean supportCursor();

  void load(Filter filter, long start, long end, DataLoadHandler<T> lh);
}
