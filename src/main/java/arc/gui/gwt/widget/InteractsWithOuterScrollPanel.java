package arc.gui.gwt.widget;

import arc.gui.gwt.widget.scroll.ScrollPanel;

/**
 * Implemented by objects that need to be able to work with the
 * {@link ScrollPanel} that wraps them.
 */
public interface InteractsWithOuterScrollPanel {

    /**
     * Set (or reset) the outer ScrollPanel being worked with.
     * 
     * @param outer     New value.
     */
    public void setOuterScrollPanel(ScrollPanel outer);
}
