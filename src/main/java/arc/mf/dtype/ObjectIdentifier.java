/*
 * Holds an object reference split into object type, reference type and identifier, and converts
 * between that triple and the colon-joined string. parseNe does the splitting and returns null on
 * failure; parse turns that null into ExNotAnObjectIdentifier, and valid turns it into false.
 */
package arc.mf.dtype;

public class ObjectIdentifier {

    public static class ExNotAnObjectIdentifier extends Throwable {

        public ExNotAnObjectIdentifier(String id) {
            super("Invalid object identifier: " + id);
        }
    }

    private String _otype;
    private String _itype;
    private String _id;

    public ObjectIdentifier(String otype, String itype, String id) {
        _otype = otype;
        _itype = itype;
        _id = id;
    }

    public String objectType() {
        return _otype;
    }

    public String type() {
        return _itype;
    }

    public String id() {
        return _id;
    }

    public String qualifiedId() {
        return objectType() + ":" + type() + ":" + id();
    }

    public String toString() {
        return qualifiedId();
    }

    public static boolean valid(String id) {
        ObjectIdentifier oid = parseNe(id);
        if (oid == null) {
            return false;
        }
        return true;
    }

    public static ObjectIdentifier parse(String id) throws Throwable {
        ObjectIdentifier oid = parseNe(id);
        if (oid == null) {
            throw new ExNotAnObjectIdentifier(id);
        }
        return oid;
    }

    /**
     * Splits at the first two colons only, so the identifier keeps any further colons: "a:b:c:d"
     * yields object type "a", reference type "b" and id "c:d". Empty parts are accepted, so "::"
     * gives three empty strings.
     */
    private static ObjectIdentifier parseNe(String id) {
        /*
         * Parse the first object type portion
         */
        int idx = id.indexOf(":");
        if (idx == -1) {
            return null;
        }
        String otype = id.substring(0, idx);

        /*
         * Parse the second type and actual ID
         */
        String oid = id.substring(idx + 1);
        idx = oid.indexOf(":");
        if (idx == -1) {
            return null;
        }
        String itype = oid.substring(0, idx);
        oid = oid.substring(idx + 1);

        return new ObjectIdentifier(otype, itype, oid);
    }

}
