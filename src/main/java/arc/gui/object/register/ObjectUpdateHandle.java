/*
 * Handle to a monitor from ObjectGUI.createUpdateMonitor, ended through cancel.
 */
package arc.gui.object.register;

public interface ObjectUpdateHandle {

    public void cancel();

}
