/*
 * Single test deciding whether a value is kept when a source filters entries.
 */
package arc.gui.gwt.data.filter;

public interface Filter<T> {
  boolean matches(T val);
}
