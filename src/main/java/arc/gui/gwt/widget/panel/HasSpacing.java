/*
 * Lets a panel take a single integer spacing value through setSpacing.
 */
package arc.gui.gwt.widget.panel;

public interface HasSpacing {
  public void setSpacing(int spacing);
}
