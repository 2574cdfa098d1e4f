/*
 * Callback told the offset and total after a data source reloads.
 */
package arc.gui.gwt.data;

public interface DataSourceListener {
  void reloaded(long offset, long total);
}
