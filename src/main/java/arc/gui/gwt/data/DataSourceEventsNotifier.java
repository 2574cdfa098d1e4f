/*
 * Keeps a listener list and tells each listener the offset and total whenever a subclass calls
 * notifyListeners.
 */
package arc.gui.gwt.data;

import java.util.ArrayList;
import java.util.List;

public abstract class DataSourceEventsNotifier {

  /**
   * Null until the first add; notify and remove both treat null as having no listeners.
   */
  private List<DataSourceListener> _ls;

  protected void notifyListeners(long offset, long total) {
    if (_ls != null) {
      for (DataSourceListener listener : _ls) {
        listener.reloaded(offset, total);
      }
    }
  }

  public void addDataSourceListener(DataSourceListener ls) {
    if (_ls == null) {
      _ls = new ArrayList<>();
    }
    _ls.add(ls);
  }

  public void removeDataSourceListener(DataSourceListener ls) {
    if (_ls == null) {
      return;
    }
    _ls.remove(ls);
  }
}
