/*
 * Maps a reference amount to a size: fixed, scaled, divided or NaN.
 */
package arc.gui.gwt.dimension;

public interface Dimension {
  double transform(double val);
}
