package arc.gui.gwt.widget;

import com.google.gwt.user.client.ui.Widget;

/**
 * Receives notice when a watched widget changes size.
 */
public interface ResizeListener {
    
    /**
     * A Widget might have been added or removed which changes the width / 
     * height statistics of the returned type.
     */
    public Widget widget();

    /**
     * notify the listener that a widget has been resized 
     */
    public void resized(long width, long height);

}
