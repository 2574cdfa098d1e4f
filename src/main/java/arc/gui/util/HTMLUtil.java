/*
 * Builds small HTML fragments as strings: wrappers for indentation, margin and no-wrap; status
 * lines that pair a busy, warning or error image with a message; and a joiner for collections.
 * Content and messages are inserted as given, so any markup in them is rendered.
 */
package arc.gui.util;

import arc.gui.image.StandardImages;

import java.util.Collection;

public class HTMLUtil {

    /**
     * indent is a pixel count written into the style, so 10 gives margin-left: 10px.
     */
    public static String indentLeft(String content, int indent) {
        return "<div style=\"margin-left: " + indent + "px\">" + content + "</div>";
    }

    public static String margin(String content, int margin) {
        return "<div style=\"margin: " + margin + "px\">" + content + "</div>";
    }

    /**
     * Unlike the other wrappers, null content returns null rather than a span around the text
     * "null".
     */
    public static String noWrap(String content) {
        if (content == null) {
            return null;
        }
        return "<span style=\"white-space: nowrap\">" + content + "</span>";
    }

    /**
     * Each status line shares one layout: an 11px Helvetica line, the image centred vertically and
     * the message 5px to its right. The image path comes from StandardImages.
     */
    public static String busy(String msg) {
        return "<div style=\"font-size: 11px; font-family: helvetica\"><img src=\""
                + StandardImages.BUSY.serverPath()
                + "\" style=\"vertical-align: middle\"><span style=\"margin-left: 5px\">" + msg
                + "</span></div>";
    }

    /**
     * height is written into the image's height attribute with a px suffix.
     */
    public static String busy(String msg, int height) {
        return "<div style=\"font-size: 11px; font-family: helvetica\"><img height=\"" + height
                + "px\" src=\"" + StandardImages.BUSY.serverPath()
                + "\" style=\"vertical-align: middle\"><span style=\"margin-left: 5px\">" + msg
                + "</span></div>";
    }

    public static String warning(String msg) {
        return "<div style=\"font-size: 11px; font-family: helvetica\"><img src=\""
                + StandardImages.WARNING.serverPath()
                + "\" style=\"vertical-align: middle\"><span style=\"margin-left: 5px\">" + msg
                + "</span></div>";
    }

    /**
     * size becomes the image width in its style. The message comes second here, unlike busy(msg,
     * height).
     */
    public static String warning(int size, String msg) {
        return "<div style=\"font-size: 11px; font-family: helvetica\"><img src=\""
                + StandardImages.WARNING.serverPath() + "\" style=\"vertical-align: middle; width: "
                + size + "px;\"><span style=\"margin-left: 5px\">" + msg + "</span></div>";
    }

    public static String error(String msg) {
        return "<div style=\"font-size: 11px; font-family: helvetica\"><img src=\""
                + StandardImages.ERROR.serverPath()
                + "\" style=\"vertical-align: middle\"><span style=\"margin-left: 5px\">" + msg
                + "</span></div>";
    }

    public static String error(int size, String msg) {
        return "<div style=\"font-size: 11px; font-family: helvetica\"><img src=\""
                + StandardImages.ERROR.serverPath() + "\" style=\"vertical-align: middle; width: "
                + size + "px;\"><span style=\"margin-left: 5px\">" + msg + "</span></div>";
    }

    /**
     * Joins the elements' toString values with <br/> so each shows on its own line. An empty
     * collection gives null, and a null element throws.
     */
    public static String convertToString(Collection c) {
        String v = null;

        for (Object co : c) {
            if (v == null) {
                v = co.toString();
            } else {
                v = v + "<br/>" + co.toString();
            }
        }
        return v;
    }

}
