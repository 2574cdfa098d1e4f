/*
 * Maps type names to factories in one static map shared by every caller. Each type must be
 * declared exactly once, before any restore of it.
 */
package arc.mf.object.persistent;

import arc.mf.client.xml.XmlElement;

import java.util.HashMap;
import java.util.Map;

public class PersistentObjectRegistry {

    public static class ExExists extends java.lang.AssertionError {

        public ExExists(String type) {

            super("The persistent object type '"
                    + type
                    + "' already has a registered factory");
        }
    }

    public static class ExNotFound extends java.lang.Throwable {

        public ExNotFound(String type) {

            super("The persistent object type '" + type
                    + "' is not known");
        }
    }

    private static Map<String, PersistentObjectFactory> _fs = new HashMap<String, PersistentObjectFactory>();

    public static <T> void declare(String type, PersistentObjectFactory pof) {

        if (_fs.containsKey(type)) {

            // A second declare for the same type is an error rather than a replacement, so the
            // factory registered first stays in place.
            throw new ExExists(type);
        }
        _fs.put(type, pof);
    }

    public static PersistentObject create(String type, XmlElement xe,
            Object ctx, PersistentErrorLog log) throws Throwable {

        PersistentObjectFactory pof = _fs.get(type);
        // Without a log, an unknown type aborts the restore by throwing ExNotFound. With a log, it
        // is reported and null is returned, so callers must allow a null result.
        if (pof == null) {
            if (log == null) {
                throw new ExNotFound(type);
            } else {
                log.report("Encountered unknown object type (ignoring): "
                        + type);
                return null;
            }
        }
        return pof.create(xe, ctx, log);
    }
}
