/*
 * Classifies the browser as smartphone, tablet or desktop with case-insensitive substring tests on
 * the user agent, and reports screen orientation from the window's orientation angle. Per-platform
 * phone and tablet predicates are OR-ed into isMobile and isTablet, which type() checks in that
 * order. At class load the type selects the rendering scale factor that
 * defaultRenderingScaleFactor() returns and scale() applies. Orientation is either read on demand
 * or pushed to handlers by a native listener, and in both cases interpretFrom converts it from
 * degrees.
 */
package arc.gui.environment;

import arc.mf.client.console.Console;

import com.google.gwt.user.client.Window;

public class Device {


   public static enum Type {
      DESKTOP, TABLET, SMARTPHONE;
   } 
   public static enum Orientation {
      PORTRAIT, LANDSCAPE;
   }   
   
   /* Scale factors for rendering sizes that are not pixel aware,
    * chosen by device type.
    */
   private static float PLATFORM_NEUTRAL_SIZE_DESKTOP = 1.0f;
   private static float PLATFORM_NEUTRAL_SIZE_TABLET =  1.5f;
   private static float PLATFORM_NEUTRAL_SIZE_SMARTPHONE =  2f;
   /**
    * Chosen once by the static block from type(); scale() and defaultRenderingScaleFactor() read
    * it.
    */
   private static float PLATFORM_NEUTRAL_RENDER_SIZE;
   
   
   static {
      // Runs at class load, so the user agent at that moment fixes the factor; for example, an
      // agent that matches only isIpad gives TABLET and 1.5.
      switch(type()) {
         case DESKTOP:
            PLATFORM_NEUTRAL_RENDER_SIZE = PLATFORM_NEUTRAL_SIZE_DESKTOP;
            break;
         case SMARTPHONE:
            PLATFORM_NEUTRAL_RENDER_SIZE =  PLATFORM_NEUTRAL_SIZE_SMARTPHONE; 
            break;
         case TABLET:
            PLATFORM_NEUTRAL_RENDER_SIZE = PLATFORM_NEUTRAL_SIZE_TABLET; 
            break;
         default: /* do nothing! */
            break;
      }
   }
   
   public static String userAgent() {
      return Window.Navigator.getUserAgent();
   }
   
   /**
    * Case-insensitive substring test on the user agent; a null or empty agent matches nothing, so
    * every phone and tablet check is false and type() yields DESKTOP.
    */
   private static boolean userAgetContains(String token) {
      String ug = Window.Navigator.getUserAgent();
      if(ug == null || ug.length() < 1) {
         return false;
      }
      return ug.toLowerCase().contains(token.toLowerCase());
   }
   
   
   /* Mobile */
   
   public static boolean isMeego() {
      return userAgetContains("meego");
   }
   
   public static boolean isFxosPhone() {
      return isFxos() && userAgetContains("mobile");
   }
   
   /**
    * Requires a '(mobile;' or '(tablet;' token together with '; rv:'; isFxosPhone and isFxosTablet
    * then look for 'mobile' or 'tablet' anywhere in the agent.
    */
   public static boolean isFxos() {
      return (userAgetContains("(mobile;")
              ||  userAgetContains("(tablet;")) && userAgetContains("; rv:");
   }
   
   public static boolean isBlackberryPhone() {
      return isBlackberry() && !userAgetContains("tablet");
   }
   
   /**
    * Any of the three tokens anywhere in the agent counts; the phone and tablet variants then
    * split on whether 'tablet' appears.
    */
   private static boolean isBlackberry() {
      return userAgetContains("blackberry") 
             || userAgetContains("bb10")
             ||  userAgetContains("rim");
   }
   
   
   public static boolean isWindowsPhone() {
      return isWindows() && userAgetContains("phone");
   }
   
   public static boolean isWindows() {
      return userAgetContains("windows");
   }
   
   public static boolean isIpod() {
      return userAgetContains("ipod"); 
   }
   
   public static boolean isIphone() {
      return userAgetContains("iphone");
   }
   
   public static boolean isAndroidPhone() {
      return isAndroid() && userAgetContains("mobile");
   }
   
   public static boolean isAndroid() {
      return userAgetContains("android");
   }
   
   /* Tablet */
   
   public static boolean isFxosTablet() {
      return isFxos() && userAgetContains("tablet");
   }
   
   
   /**
    * A Windows agent containing 'touch' counts as a tablet, which also makes isDesktop false for
    * it.
    */
   public static boolean isWindowsTablet() {
      return isWindows() && userAgetContains("touch");
   }
   
   
   public static boolean isBlackberryTablet() {
      return isBlackberry() && userAgetContains("tablet");
   }
   
   
   /**
    * Android without 'mobile' is taken as a tablet, the complement of isAndroidPhone, so every
    * Android agent is one or the other.
    */
   public static boolean isAndroidTablet() {
      return isAndroid() && !userAgetContains("mobile");
   }
   
   
   public static boolean isIpad() {
      return userAgetContains("ipad");
   }
   
   /**
    * MeeGo counts as a phone with no further token check.
    */
   public static boolean isMobile() {
      return (
         isAndroidPhone() ||
         isIphone() ||
         isIpod() ||
         isWindowsPhone() ||
         isBlackberryPhone() ||
         isFxosPhone() ||
         isMeego()
      );
   }
   
   public static boolean isTablet() {
      return (
         isIpad() ||
         isAndroidTablet() ||
         isBlackberryTablet() ||
         isWindowsTablet() ||
         isFxosTablet()
      );
   }
   
   /**
    * Desktop is whatever matches neither group.
    */
   public static boolean isDesktop() {
      return !isMobile() && !isTablet();
   }
   
   /* Portrait Landscape Mode */
   public static boolean isPortrait() {
         if(orientation() == Orientation.PORTRAIT) {
            return true;
         }
      return false;
   }
   
   public static boolean isLandscape() {
      if(orientation() == Orientation.LANDSCAPE) {
         return true;
      }
      return false;
   }
   
   /**
    * Receives the raw window.orientation angle from the native listener before interpretFrom
    * converts it.
    */
   private interface WindowOrientationChangeHandler {
      public void orientationChangedTo(int orientation);   
   }
   
   public static Orientation orientation() {
      int wo = windowOrientation();
      return interpretFrom(wo);
   }
   
   /**
    * Only 0 and 180 degrees mean portrait; any other value, for example 90 or -90, is landscape.
    */
   private static Orientation interpretFrom(int windowOrientation) {
      if(windowOrientation == 0 || windowOrientation == 180) {
         return Orientation.PORTRAIT;
      } else {
         return Orientation.LANDSCAPE;
      }
   }
   
   /**
    * Reads window.orientation from the host page through JSNI.
    */
   private native static int windowOrientation() /*-{
      return $wnd.orientation;
   }-*/;
   
   /**
    * Each call registers another native listener that converts the angle with interpretFrom before
    * calling handler; nothing here removes it.
    */
   public static void addOrientationChangeHandler(final OrientationChangeHandler handler) {
      Device.hookOrientationChangeListener(new WindowOrientationChangeHandler(){
         @Override
         public void orientationChangedTo(int o) {
            Orientation interpretedOrientation = interpretFrom(o);
            handler.orientationChangedTo(interpretedOrientation);
         }
      });
   }
   
   /**
    * Browsers without the orientationchange event are polled every 250 ms, and the handler is
    * called when the orientation differs from the last one seen; the timer is never cleared.
    */
   private native static void hookOrientationChangeListener(WindowOrientationChangeHandler handler) /*-{
      var handleOrientationChange = function () {
         handler.@arc.gui.environment.Device$WindowOrientationChangeHandler::orientationChangedTo(I)($wnd.orientation);      
      }
      if ('onorientationchange' in $wnd) {
         $wnd.addEventListener('orientationchange', handleOrientationChange, false);
      } else {
         var last = $wnd.orientation;
         setInterval(function() {
            if ($wnd.orientation !== last) {
               last = $wnd.orientation;
               handleOrientationChange();
            }
         }, 250);
      }
   }-*/;
   
   /**
    * Phone checks run before tablet checks, so an agent matching both groups is reported as
    * SMARTPHONE.
    */
   public static Type type() {
      if(isMobile()) {
         return Type.SMARTPHONE;
      }
      if(isTablet()) {
         return Type.TABLET;
      }
      return Type.DESKTOP;
   }
   
   public static float defaultRenderingScaleFactor() {
      return Device.PLATFORM_NEUTRAL_RENDER_SIZE;
   }
   
   /* Scale integer Values relevant for rendering*/
   public static int scale(int v) {
      // Multiplies, then truncates toward zero: with the tablet factor 1.5, scale(15) computes
      // 22.5 and returns 22; on a smartphone it returns 30.
      return  (int) (v * Device.PLATFORM_NEUTRAL_RENDER_SIZE);
   }
   
   /* Test code */
   public static void test() {
      // Logs the detected device class and orientation, then registers a handler that logs each
      // change and passes it to a DeviceInfo, which logs again when the value differs.
      if(isDesktop()) {
         Console.log("Desktiop Device");
      } else if(isTablet()) {
         Console.log("Tablet Device");
      } else if(isMobile()) {
         Console.log("Smartphone Device");
      } else {
         Console.log("Couldn't find out about device.");
      }
      if(isPortrait()) {
         Console.log("Orientation = Portrait");
      } else if(isLandscape()) {
         Console.log("Orientation = Landscape");
      } else {
         Console.log("Orientation detection failed.");
      }
      final DeviceInfo di = new DeviceInfo(Device.orientation());
      Device.addOrientationChangeHandler(new OrientationChangeHandler(){          
         public void orientationChangedTo(Device.Orientation o) {
            if(o == Device.Orientation.LANDSCAPE) {
               Console.log("Orientation is now LANDSCAPE");
            } else if(o == Device.Orientation.PORTRAIT) {
               Console.log("Orientation is now PORTRAIT");
            } else {
               Console.log("What is the Orientation? You tell me!");
            } 
            di.setOrientation(o);
         }          
      });
   } 
}
