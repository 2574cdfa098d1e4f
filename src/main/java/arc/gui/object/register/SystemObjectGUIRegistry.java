/*
 * Holds one shared LocalObjectGUIRegistry, created when the class loads; INSTANCE and get() return
 * the same object.
 */
package arc.gui.object.register;

public class SystemObjectGUIRegistry extends LocalObjectGUIRegistry {

    public static final SystemObjectGUIRegistry INSTANCE = new SystemObjectGUIRegistry();

    public static SystemObjectGUIRegistry get() {
        return INSTANCE;
    }
}
