package arc.gui.object.register;

import arc.gui.gwt.dnd.DragWidget;
import arc.gui.gwt.dnd.DropHandler;
import arc.gui.menu.Menu;
import arc.gui.object.SelectedObjectSet;
import arc.gui.object.display.ObjectDetailsDisplay;
import arc.gui.window.Window;

/**
 * Per-type presentation and behaviour for objects shown in the GUI, looked up through an
 * ObjectGUIRegistry.
 */
public interface ObjectGUI {

    /**
     * Find a textual representation of the object.
     * 
     * @param obj
     * @return
     */
    public String idToString(Object obj);

    /**
     * Get an icon representation of the object.
     * 
     * @param obj
     * @param size
     *            - the size of the image to use. Use -1 to for unknown.
     * 
     * @return
     */
    public String icon(Object obj, int size);

    /**
     * Derive a menu for a single object.
     * 
     * @param w
     *            the top level window, to be used to open windows.
     * @param obj
     * @param selectedObjects
     *            - if a selection context has be invoked.
     * @param showItemRemoveOption
     * @return
     */
    public Menu actionMenu(Window w, Object obj, SelectedObjectSet selectedObjects, boolean showItemRemoveOption);

    /**
     * Derive a membership menu for a single object.<br> 
     * For example, a dataset is a member of many studies. The function will offer 
     * a menu to handle membership, e.g. "Add to new Study ...", "Add gallery Study ..."
     * 
     * @param w
     *            the top level window, to be used to open windows.
     * @param obj
     * @param selectedObjects
     *            - if a selection context has be invoked.
     * @param showItemRemoveOption
     * @return
     */
    public Menu memberActionMenu(Window w, Object obj, SelectedObjectSet selectedObjects, boolean showItemRemoveOption);

    /**
     * Given an object find it's reference. The specific object maybe a
     * reference itself.
     * 
     * @param obj
     * @return
     */
    public Object reference(Object obj);

    /**
     * Does the object reference need to be resolved ?
     * 
     * @return
     */
    public boolean needToResolve(Object obj);

    /**
     * Render a details panel of the object.
     * 
     * @param obj
     * @param b
     * @param editable
     */
    public void displayDetails(Object obj, ObjectDetailsDisplay b, boolean editable);

    /**
     * Open the named object in a new window.
     * 
     * 
     * @param owner
     * @param obj
     */
    public void open(Window owner, Object obj);

    /**
     * What object handles the dropping of the object type.
     * 
     * @param obj
     * @return
     */
    public DropHandler dropHandler(Object obj);

    /**
     * Create a draggable widget for the object.
     * 
     * @param obj
     * @return
     */
    public DragWidget dragWidget(Object obj);

    /**
     * Create an update monitor for this object.
     * 
     * @param obj
     * @param ol
     * @return
     */
    public ObjectUpdateHandle createUpdateMonitor(Object obj, ObjectUpdateListener ol);

}
