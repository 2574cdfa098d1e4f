/*
 * Marker for an unstated size; transform returns NaN, so DimensionUtil tests for the type instead.
 */
package arc.gui.gwt.dimension;

public class UnspecifiedDimension implements Dimension {
  public static final Dimension INSTANCE = new UnspecifiedDimension();

  @Override
  public double transform(double v) {
    return Double.NaN;
  }
}
