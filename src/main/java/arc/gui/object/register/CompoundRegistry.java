/*
 * Combines two registries into one: guiFor asks the first registry, then the second, and returns
 * the first non-null ObjectGUI, or null when neither has one.
 */
package arc.gui.object.register;

import java.util.ArrayList;
import java.util.List;

public class CompoundRegistry implements ObjectGUIRegistry {

    private List<ObjectGUIRegistry> _ors;

    public CompoundRegistry(ObjectGUIRegistry first, ObjectGUIRegistry second) {
        _ors = new ArrayList<ObjectGUIRegistry>(2);
        _ors.add(first);
        _ors.add(second);
    }

    @Override
    public ObjectGUI guiFor(Object o) {
        // Order matters: an entry in the first registry hides any entry for the same object in the
        // second.
        for (ObjectGUIRegistry r : _ors) {
            ObjectGUI og = r.guiFor(o);
            if (og != null) {
                return og;
            }
        }
        return null;
    }

}
