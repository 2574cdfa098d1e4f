/*
 * Matches values whose string form equals the stored value exactly; null values never match.
 */
package arc.gui.gwt.data.filter;

public class ValueFilter implements Filter {

  private String _value;

  public ValueFilter(String value) {
    _value = value;
  }

  public String value() {
    return _value;
  }

  @Override
  public boolean matches(Object o) {
    if (o == null) {
      return false;
    }
    String val = o.toString();
    if (val == null) {
      return false;
    }
    // The comparison is case-sensitive, so "Abc" does not match "abc".
    return val.equals(_value);
  }

}
