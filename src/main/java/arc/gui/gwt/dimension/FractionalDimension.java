/*
 * transform divides the weight by the given total: weight 40 over a total of 100 gives 0.4.
 */
package arc.gui.gwt.dimension;

public class FractionalDimension implements Dimension {
  private double _value;

  public FractionalDimension(double value) {
    _value = value;
  }

  @Override
  public double transform(double v) {
    return _value / v;
  }
}
