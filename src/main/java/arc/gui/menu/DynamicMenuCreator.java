/*
 * Builds a menu's contents and hands the finished Menu to the listener.
 */
package arc.gui.menu;

public interface DynamicMenuCreator {
    void create(DynamicMenuListener listener);
}
