/*
 * Size that ignores the reference amount and always returns its stored pixel count, so
 * convertToDimensions keeps it whatever space remains.
 */
package arc.gui.gwt.dimension;

public class FixedDimension implements Dimension {
  private int _value;

  public FixedDimension(int value) {
    _value = value;
  }

  public int value() {
    return _value;
  }

  @Override
  public double transform(double v) {
    return _value;
  }

  @Override
  public String toString() {
    return String.valueOf(_value);
  }
}
