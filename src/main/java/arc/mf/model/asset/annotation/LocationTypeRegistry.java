/*
 * Maps location type names to factories, registering "time-range" lazily on the first create.
 * Unlike Location.create, lookup here uses the exact, case-sensitive key.
 */
package arc.mf.model.asset.annotation;

import arc.mf.client.xml.XmlElement;

import java.util.HashMap;
import java.util.Map;

public class LocationTypeRegistry {

    private static Map<String, LocationTypeFactory> _fs = new HashMap<String, LocationTypeFactory>();

    private static boolean _init = false;

    private static void initialize() {
        if (_init) {
            return;
        }
        _init = true;
        add("time-range", new LocationTypeFactory() {

            @Override
            public Location create(XmlElement le) throws Throwable {
                return new TimeRange(le);
            }
        });
    }

    /**
     * Registering "time-range" before the first create makes initialize throw AssertionError on
     * the duplicate key.
     */
    public static void add(String type, LocationTypeFactory f) {
        if (_fs.containsKey(type)) {
            throw new AssertionError("Location registry (type) '" + type + "' has already been declared");
        }
        _fs.put(type, f);
    }

    public static Location create(XmlElement le) throws Throwable {
        initialize();
        String ts = le.value("@type");
        // A location with no type attribute is read as a time range without consulting the map. An
        // unregistered type gives null.
        if (ts == null) {
            return new TimeRange(le);
        }
        LocationTypeFactory f = _fs.get(ts);
        if (f == null) {
            return null;
        }
        return f.create(le);
    }

}
