package arc.gui.gwt.object;

/**
 * Callback methods for events on objects in a tree.
 * 
 */
public interface ObjectEventHandler {
    /**
     * Called when the object has been added to the tree.
     * 
     * @param o
     *            The object added to the tree.
     */
    void added(Object o);

    /**
     * Called when the object in the tree has been modified.
     * 
     * @param o
     *            The object modified in the tree.
     */
    void modified(Object o);

    /**
     * A change in the membership of an object.
     * 
     * @param o
     *            The object whose membership has changed.
     */
    void changeInMembers(Object o);

    /**
     * Called when the object has been removed from the tree.
     * 
     * @param o
     *            The object removed from the tree.
     */
    void removed(Object o);

}
