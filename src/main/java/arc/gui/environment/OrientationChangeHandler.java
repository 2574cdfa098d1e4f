/*
 * Callback receiving orientation changes already converted to Device.Orientation by
 * Device.addOrientationChangeHandler.
 */
package arc.gui.environment;

public interface OrientationChangeHandler {
   public void orientationChangedTo(Device.Orientation o);
}
