/*
 * Maps an object to its ObjectGUI; CompoundRegistry treats a null result as no match.
 */
package arc.gui.object.register;

public interface ObjectGUIRegistry {

    ObjectGUI guiFor(Object o);

}
