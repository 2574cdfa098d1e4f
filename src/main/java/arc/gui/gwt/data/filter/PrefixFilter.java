/*
 * Matches values whose toString starts with the stored prefix; null values never match.
 */
package arc.gui.gwt.data.filter;

public class PrefixFilter implements Filter {

  private String _prefix;

  public PrefixFilter(String prefix) {
    _prefix = prefix;
  }

  public String prefix() {
    return _prefix;
  }

  @Override
  public boolean matches(Object o) {
    if (o == null) {
      return false;
    }
    // Objects are compared by their string form, so Integer 123 matches prefix "12".
    String val = o.toString();
    if (val == null) {
      return false;
    }
    return val.startsWith(_prefix);
  }
}
