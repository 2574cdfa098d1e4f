/*
 * Base for places inside asset content that annotations point at, with TIME_RANGE as the only type
 * defined. create reads a location element's type attribute and builds the matching subclass.
 * Subclasses write their own body through save.
 */
package arc.mf.model.asset.annotation;

import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlWriter;

public abstract class Location implements Comparable<Location> {

    public static enum Type {
        TIME_RANGE;

        public String serverValue() {
            switch (this) {
            case TIME_RANGE:
                return "time-range";
            default:
                return null;
            }
        }

        public Location create(XmlElement le) throws Throwable {
            switch (this) {
            case TIME_RANGE:
                return new TimeRange(le);
            default:
                return null;
            }
        }
    }

    private Type _type;

    protected Location(Type type) {
        _type = type;
    }

    public Type type() {
        return _type;
    }

    /**
     * A missing type attribute defaults to a time range. A present one is matched against
     * serverValue ignoring case, so "Time-Range" works and an unknown value gives null.
     */
    public static Location create(XmlElement le) throws Throwable {
        String ts = le.value("@type");
        Type type = null;
        if (ts != null) {
            for (Type tt : Type.values()) {
                if (tt.serverValue().equalsIgnoreCase(ts)) {
                    type = tt;
                    break;
                }
            }
        } else {
            type = Type.TIME_RANGE;
        }
        if (type == null) {
            return null;
        }
        return type.create(le);
    }

    public abstract void save(XmlWriter w);

}
