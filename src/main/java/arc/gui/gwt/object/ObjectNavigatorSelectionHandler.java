package arc.gui.gwt.object;

import arc.mf.object.tree.Node;

/**
 * Selection listener.
 * 
 */
public interface ObjectNavigatorSelectionHandler {
    /**
     * Callback when an object is clicked.
     * 
     * @param o
     *            The object that has been clicked on.
     */
    void clickedObject(Node n, Object o, boolean readOnly);

    /**
     * Callback when an object is selected.
     * 
     * @param o
     *            The object that has been selected.
     */
    void selectedObject(Node n, Object o, boolean readOnly);

    /**
     * Callback when an object is deselected.
     * 
     * @param o
     *            The object that has been deselected.
     */
    void deselectedObject(Node n, Object o);
}
