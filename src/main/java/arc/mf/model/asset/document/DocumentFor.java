/*
 * Maps where a metadata document type may be attached (all objects, assets only, or collections
 * only) to numeric ids, lower-case names and two enumeration types for service arguments; id 0, 1
 * and 2 are ALL, ASSET and COLLECTION.
 */
package arc.mf.model.asset.document;

import arc.mf.dtype.EnumerationType;

import java.util.ArrayList;
import java.util.List;

public enum DocumentFor {
    ALL(0), ASSET(1), COLLECTION(2);

    private int _id;

    DocumentFor(int id) {
        _id = id;
    }

    public int id() {
        return _id;
    }

    /**
     * Lower-case constant name, e.g. COLLECTION gives "collection"; byName reverses it.
     */
    public String valueName() {
        return name().toLowerCase();
    }

    /**
     * Any id outside 0 to 2 falls back to ASSET rather than failing.
     */
    public static DocumentFor byId(int id) {
        switch (id) {
            case 0:
                return ALL;
            case 1:
                return ASSET;
            case 2:
                return COLLECTION;
            default:
                return ASSET;
        }
    }

    /**
     * Case-insensitive through upper-casing; a name that matches no constant makes valueOf throw
     * IllegalArgumentException.
     */
    public static DocumentFor byName(String value) {
        if (value == null) {
            return null;
        }
        return valueOf(value.toUpperCase());
    }
    
    /**
     * ALL is left out, giving ["asset", "collection"].
     */
    public static EnumerationType createUpdateEnum()
    {
        List<String> dfl = new ArrayList<String>(DocumentFor.values().length);
        for (DocumentFor df: DocumentFor.values()) {
            if (df != ALL) {
                dfl.add(df.name().toLowerCase());
            }
        }
        String[] dfa =  dfl.toArray(new String[dfl.size()]);
        return new EnumerationType(dfa);
    }
    
    /**
     * Prefixes "any" to every constant, giving ["any", "all", "asset", "collection"].
     */
    public static EnumerationType queryEnum()
    {
        List<String> dfl = new ArrayList<String>(DocumentFor.values().length);
        dfl.add("any");
        for (DocumentFor df: DocumentFor.values()) {
            dfl.add(df.name().toLowerCase());
        }
        String[] dfa =  dfl.toArray(new String[dfl.size()]);
        return new EnumerationType(dfa);
    }
    
    public static DocumentFor DEFAULT = ASSET;
}
