/*
 * Turns a CSS size string into a Dimension: "50%" becomes normalized 0.5, "12.7px" becomes fixed
 * 12, and an empty string or any other unit becomes unspecified.
 */
package arc.gui.gwt.dimension;

public class DimensionParser {
  public static Dimension parse(String ds) {
    if (ds.equals("")) {
      return UnspecifiedDimension.INSTANCE;
    }
    if (ds.endsWith("%")) {
      double pc = Double.parseDouble(ds.substring(0, ds.length() - 1));
      return new NormalizedDimension(pc / 100.0);
    }
    if (ds.endsWith("px")) {
      return new FixedDimension((int) Double.parseDouble(ds.substring(0, ds.length() - 2)));
    }
    return UnspecifiedDimension.INSTANCE;
  }
}
