/*
 * Parsing checks: a percentage scales its base (50% of 200 is 100), pixels give a fixed value, and
 * other units stay unspecified.
 */
package arc.test;

import arc.gui.gwt.dimension.DimensionParser;
import arc.gui.gwt.dimension.FixedDimension;
import arc.gui.gwt.dimension.NormalizedDimension;
import arc.gui.gwt.dimension.UnspecifiedDimension;

public class DimensionParserTest extends ArcTestCase {
  public void testPercentPixelsAndOther() {
    assertEquals(100.0, DimensionParser.parse("50%").transform(200), 0.0);
    // 12.7px yields 12, so the fraction is dropped, not rounded to 13.
    assertEquals(12, ((FixedDimension) DimensionParser.parse("12.7px")).value());
    assertTrue(DimensionParser.parse("50%") instanceof NormalizedDimension);
    assertSame(UnspecifiedDimension.INSTANCE, DimensionParser.parse("12em"));
  }
}
