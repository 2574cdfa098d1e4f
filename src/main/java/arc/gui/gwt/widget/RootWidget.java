package arc.gui.gwt.widget;

import arc.gui.gwt.widget.window.Window;

/**
 * Some objects represent points in a widget hierarchy that do not found
 * a window themselves (have not been "realized"). However, some operations
 * need to know the Window they are being performed on. This interface 
 * provides access to this base window.
 *
 */
public interface RootWidget {

    /**
     * The window these operations run against.
     */
    public Window window();
}
