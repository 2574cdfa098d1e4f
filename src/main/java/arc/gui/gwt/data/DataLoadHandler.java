/*
 * Callback receiving a requested range, its total count and the loaded rows.
 */
package arc.gui.gwt.data;

import java.util.List;

public interface DataLoadHandler<T> {
  void updateTotal(long total);

  void loaded(long requestedStart, long requestedEnd, long total, List<T> data,
    DataLoadAction action);
}
