/*
 * Maps classes to ObjectGUIs by class name. A lookup walks up the superclass chain, so an object
 * gets the GUI of its nearest registered ancestor.
 */
package arc.gui.object.register;

import java.util.HashMap;
import java.util.Map;

public class LocalObjectGUIRegistry implements ObjectGUIRegistry {

    private Map<String, ObjectGUI> _guis;

    public LocalObjectGUIRegistry() {
        _guis = new HashMap<String, ObjectGUI>();
    }

    public void add(Class<? extends Object> cl, ObjectGUI gui) {
        // The key is the class name, so adding the same class again replaces the earlier GUI.
        _guis.put(cl.getName(), gui);
    }

    public ObjectGUI guiFor(Object o) {
        if (o == null) {
            return null;
        }
        return guiFor(o.getClass());
    }

    /**
     * Recurses to the superclass until a match is found or Object's null superclass ends the walk.
     * Interfaces are never consulted.
     */
    public ObjectGUI guiFor(Class<? extends Object> cl) {
        ObjectGUI og = _guis.get(cl.getName());
        if (og == null) {
            Class<? extends Object> scl = cl.getSuperclass();
            if (scl != null) {
                return guiFor(scl);
            }
        }
        return og;
    }

}
