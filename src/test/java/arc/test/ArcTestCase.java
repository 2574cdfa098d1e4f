package arc.test;

import com.google.gwt.junit.client.GWTTestCase;

/**
 * The base of the library's browser tests: all of them run in the one test module.
 */
public abstract class ArcTestCase extends GWTTestCase {
  @Override
  public String getModuleName() {
    return "arc.ArcTest";
  }
}
