/*
 * Checks the running browser against a minimum version for each supported browser, before the
 * application relies on newer features. The check reads the detected user agent, compares its
 * version with a per-browser minimum, and on failure posts an HTML dialog describing the problem,
 * then returns false. A browser that matches none of the listed cases is rejected with a list of
 * the supported browsers. Passing every check returns true.
 */
package arc.gui.gwt.util;

import arc.gui.dialog.DialogProperties;
import arc.gui.gwt.widget.dialog.Dialog;
import arc.gui.image.StandardImages;
import arc.mf.client.util.UserAgent;

import com.google.gwt.user.client.Window;

public class BrowserCompatibility {
    
    public static enum Feature {
        CANVAS
    }
    
    /**
     * Runs the version check with no extra features and the plain warning dialog for old IE
     * versions.
     */
    public static boolean check() {
        
        return check(false, (Feature[])null);
    }
    
    public static boolean check(boolean installGoogleChromeFrame) {
        
        return check(installGoogleChromeFrame, (Feature[])null);
    }
    
    /**
     * Returns false as soon as a dialog has been posted, so the caller should stop starting up on
     * false. A null or empty feature list adds no checks.
     */
    public static boolean check(boolean installGoogleChromeFrame, Feature... features) {
        
        UserAgent ua = UserAgent.agent();
        switch(ua.browser()) {
        case IE:
            // The minimum is given as leading version components, so an array holding 10 sets the
            // floor at major version 10.
            if (ua.version().lessThan(new int[] { 10 })) {
                // This flag only changes which dialog is shown; the result is false either way.
                if (installGoogleChromeFrame) {
                    incompatibleIEVersion(ua, "Internet Explorer must be version 10 or higher.");
                } else {
                    incompatibleVersion(ua, "Internet Explorer must be version 10 or higher.");
                }
                return false;
            }
            break;
            
        case FIREFOX:
            // The two-element array sets the minimum at major version 3, minor version 5.
            if (ua.version().lessThan(new int[] { 3, 5 })) {
                incompatibleVersion(ua, "Firefox must be version 3.5 or higher.");
                return false;
            }
            break;

        case SAFARI:
            if (ua.version().lessThan(new int[] { 5 })) {
                incompatibleVersion(ua, "Safari must be version 5 or higher.");
                return false;
            }
            break;
            
        case CHROME:
            if (ua.version().lessThan(new int[] { 12 })) {
                incompatibleVersion(ua, "Chrome must be version 12 or higher.");
                return false;
            }
            break;
        
        // Any browser kind not handled above is rejected outright, whatever its version.
        default:
            incompatibleBrowser(ua);
            return false;
        }
        
        // Add new feature checks here
        if (features != null) {
            for (Feature f : features) {
                switch(f) {
                case CANVAS:
                default:
                    break;
                }
            }
        }
        
        return true;
    }
    
    /**
     * Posts an informational dialog, 400 by 260, with a warning icon and a single Dismiss button.
     * It includes the message and the detected version, and explains how to install the plugin.
     */
    private static void incompatibleIEVersion(UserAgent ua, String msg) {

        String info = "<div style=\"font: 11px Helvetica\">";
        info += "<div>This application uses features that are not available with the version of Internet Explorer you are using.</div>";
        info += "<div style=\"margin-top: 10px\">";
        info += msg;
        info += "</div>";
        info += "<div style=\"margin-top: 10px\">Detected browser version: " + ua.version() + "</div>";
        info += "<div style=\"margin-top: 10px\">Luckily, Google have created a plugin to allow Internet Explorer to run this application properly. "
                + "First, close this dialog and then click the <b>Get Google Chrome Frame</b> button in the Google installer. "
                + "Once the installation is complete, this application will automatically reload.</div>";
        info += "</div>";
        
        DialogProperties dp = new DialogProperties(DialogProperties.Type.INFORM, "Install Google Chrome Frame", info);
        dp.setWidth(400);
        dp.setHeight(260);
        dp.setIcon(StandardImages.WARNING);
        dp.setButtonLabel("Dismiss");
        Dialog.postDialog(dp);
    }
    
    /**
     * The message is inserted into the HTML as is, so callers pass plain text or markup.
     */
    private static void incompatibleVersion(UserAgent ua, String msg) {
        
        String info = "<div style=\"font: 11px Helvetica\">";
        info += "<div>This application uses features not available in the browser version you are using.</div>";
        info += "<div style=\"margin-top: 10px\">";
        info += msg;
        info += "</div>";
        info += "<div>Detected browser version: " + ua.version() + "</div>";
        info += "</div>";
        Dialog.warn("Incompatible Browser Version", info);
    }
    
    /**
     * Shows the raw user agent string, since the browser kind could not be matched to a known one.
     */
    private static void incompatibleBrowser(UserAgent ua) {
        
        String info = "<div style=\"font: 11px Helvetica\">";
        info += "<div>This application requires one of the folowing web-browsers:</div>";
        info += "<div style=\"margin: 10px\">";
        info += "<div>Firefox, version 3.5 or later</div>";
        info += "<div>Safari, version 5.0 or later</div>";
        info += "<div>Chrome, version 12.0 or later</div>";
        info += "<div style=\"margin-top: 10px\">Internet Explorer, version 10 or later</div>";
        info += "</div>";
        info += "<div style=\"margin-top: 10px\">Detected browser:</div>";
        info += "<div style=\"margin: 10px; font-style: italic\">" + Window.Navigator.getUserAgent() + "</div>";
        info += "</div>";
        Dialog.warn("Incompatible Browser", info);
    }
}
