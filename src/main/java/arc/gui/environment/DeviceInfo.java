/*
 * Holds the last orientation passed to it and logs to the console when setOrientation receives a
 * value different from the stored one.
 */
package arc.gui.environment;

import arc.mf.client.console.Console;

/**
 * Records details about the device, currently its orientation.
 */
public class DeviceInfo {

   private Device.Orientation _orientation;
   
   public DeviceInfo(Device.Orientation o) {
      _orientation = o;
   }
   
   public void setOrientation(Device.Orientation o) {
      if(_orientation != o) {
         Console.log("Orientation has changed to '" + o.toString() + "' from '" + _orientation.toString());
      }
      _orientation = o;
   }
}
