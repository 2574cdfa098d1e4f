/*
 * Shared image descriptions for common dialog and status icons, all with a null type so
 * ImageWidgetRegistry builds them with its default factory.
 */
package arc.gui.image;

public class StandardImages {

    /**
     * Built without a size, so width() and height() both return -1.
     */
    public static final Image HELP = new Image("resources/images/help.png");

    public static final Image INFORMATION = new Image("resources/images/Information.png", 32, 32);

    public static final Image QUESTION = new Image("resources/images/Question.png", 32, 32);

    public static final Image WARNING = new Image("resources/images/Warning.png", 32, 32);

    public static final Image ERROR = new Image("resources/images/Error.png", 32, 32);

    public static final Image STOP = new Image("resources/images/Error.png", 32, 32);

    public static final Image BUSY = new Image("resources/images/busy.gif", 16, 16);

    public static final Image DISABLED = new Image("resources/images/Disabled.png", 32, 32);

    /**
     * A 1x1 image, suited to filling space where no icon is shown.
     */
    public static final Image BLANK = new Image("resources/images/blank.gif", 1, 1);

    public static final Image LOCK = new Image("resources/images/Lock.png", 24, 24);
}
