/*
 * Keeps one MimeTypeRef for each type string in a lazily created static map. Every request for the
 * same string resolves through that same instance, and the map is never cleared.
 */
package arc.mf.model.type;

import arc.mf.object.ObjectResolveHandler;

import java.util.HashMap;
import java.util.Map;

public class MimeTypeCache {

    private static Map<String, MimeTypeRef> _types = null;

    private static Map<String, MimeTypeRef> types() {

        if (_types != null) {
            return _types;
        }
        _types = new HashMap<String, MimeTypeRef>();
        return _types;
    }

    public static void mimeType(String type, ObjectResolveHandler<MimeType> orh) {

        Map<String, MimeTypeRef> types = types();
        // An unknown type gets a new reference, which is stored before it is resolved so that
        // later calls reuse it.
        MimeTypeRef mt = types.get(type);
        if (mt == null) {
            mt = new MimeTypeRef(type);
            types.put(type, mt);
        }
        mt.resolve(orh);
    }

}
