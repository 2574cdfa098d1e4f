/*
 * Describes a click: its modifier keys, its mouse buttons, and whether it was cancelled.
 */
package arc.gui.event;

public interface ClickEvent {

    public boolean cancelled();

    public void cancel();

    public boolean isCtrlKeyDown();

    public boolean isAltKeyDown();

    public boolean isLeftButtonDown();

    public boolean isRightButtonDown();
}
