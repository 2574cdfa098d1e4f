/*
 * Receives a menu once its contents have been built.
 */
package arc.gui.menu;

public interface DynamicMenuListener {
    void created(Menu menu);
}
