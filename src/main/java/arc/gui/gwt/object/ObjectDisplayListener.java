/*
 * Callback told which object a multi-object view is now displaying.
 */
package arc.gui.gwt.object;

public interface ObjectDisplayListener {
  void displaying(Object o);
}
