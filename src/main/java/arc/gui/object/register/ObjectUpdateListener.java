/*
 * Receives the changed object from a monitor made by ObjectGUI.createUpdateMonitor.
 */
package arc.gui.object.register;

public interface ObjectUpdateListener {

    public void updated(Object o);

}
