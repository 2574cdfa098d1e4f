/*
 * Fraction of a reference size, as parsed from a percentage: 0.25 applied to 400 gives 100, and
 * ONE covers the whole reference.
 */
package arc.gui.gwt.dimension;

public class NormalizedDimension implements Dimension {
  public static final NormalizedDimension ONE = new NormalizedDimension(1.0);

  private double _value;

  public NormalizedDimension(double value) {
    _value = value;
  }

  @Override
  public double transform(double v) {
    return _value * v;
  }

  public double value() {
    return _value;
  }

  @Override
  public String toString() {
    return String.valueOf(_value);
  }
}
