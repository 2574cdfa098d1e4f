package arc.gui.gwt.object;

/**
 * Selection listener.
 * 
 */
public interface ObjectSelectionHandler {
    /**
     * Callback when an object is clicked.
     * 
     * @param o
     *            The object that has been clicked on.
     */
    void clickedObject(Object o, boolean readOnly);

    /**
     * Callback when an object is selected.
     * 
     * @param o
     *            The object that has been selected.
     */
    void selectedObject(Object o, boolean readOnly);

    /**
     * Callback when an object is deselected.
     * 
     * @param o
     *            The object that has been deselected.
     */
    void deselectedObject(Object o);
}
