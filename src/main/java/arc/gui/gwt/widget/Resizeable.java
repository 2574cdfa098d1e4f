package arc.gui.gwt.widget;

/**
 * A widget whose size can be read and whose resizes can be observed.
 */
public interface Resizeable {

    public int width();

    public int height();
    
    /**
     * Add a listener for resize events.
     */
    public void addResizeListener(ResizeListener l);
    
    /**
     * Remove a listener for resize events.
     */
    public void removeResizeListener(ResizeListener l);
}
