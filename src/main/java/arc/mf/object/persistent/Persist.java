/*
 * Writes a persistent object as an XML element tagged with its type, and rebuilds it later by
 * passing that type to the registry's factory lookup. The two restore overloads without a log
 * argument pass the default log, which is set through setDefaultErrorLog. When a log is given,
 * unknown types are reported and skipped instead of thrown.
 */
package arc.mf.object.persistent;

import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlWriter;

public class Persist {

    private static PersistentErrorLog _defaultLog = null;

    public static void setDefaultErrorLog(PersistentErrorLog log) {

        _defaultLog = log;
    }

    public static void save(String name, PersistentObject po, XmlWriter w) {

        if (po == null) {
            return;
        }
        // The type attribute written here is what restore reads back as @type to choose the
        // factory. A null object writes nothing, so a later restore of that name returns null.
        w.push(name, new String[] { "type",
                po.persistentObjectType() });
        po.save(w);
        w.pop();
    }

    @SuppressWarnings("unchecked")
    public static <T extends PersistentObject> T restore(final String name,
            final XmlElement xe) throws Throwable {

        XmlElement pe = xe.element(name);
        if (pe == null) {
            return null;
        }
        String type = pe.value("@type");
        // Because of the unchecked cast, a factory that returns a different class than the caller
        // expects fails at the caller's assignment, not here.
        return (T) PersistentObjectRegistry.create(type, pe, null,
                _defaultLog);
    }

    @SuppressWarnings("unchecked")
    public static <T extends PersistentObject> T restore(final String name,
            final XmlElement xe, Object ctx) throws Throwable {

        XmlElement pe = xe.element(name);
        if (pe == null) {
            return null;
        }
        String type = pe.value("@type");
        return (T) PersistentObjectRegistry.create(type, pe, ctx, _defaultLog);
    }

    @SuppressWarnings("unchecked")
    public static <T extends PersistentObject> T restore(final String name,
            final XmlElement xe, Object ctx, PersistentErrorLog log)
            throws Throwable {

        XmlElement pe = xe.element(name);
        if (pe == null) {
            return null;
        }
        String type = pe.value("@type");
        return (T) PersistentObjectRegistry.create(type, pe, ctx, log);
    }
}
