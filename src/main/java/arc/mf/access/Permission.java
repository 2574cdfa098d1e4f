package arc.mf.access;

/**
 * A kind of access to a resource, named in upper case (e.g. "ADMINISTER"). The server spells the
 * same names in lower case, which is what toString() gives.
 */
public class Permission {

    public static final Permission ACCESS = new Permission("ACCESS");
    public static final Permission ADMINISTER = new Permission("ADMINISTER");
    public static final Permission CREATE = new Permission("CREATE");
    public static final Permission DESTROY = new Permission("DESTROY");
    public static final Permission MODIFY = new Permission("MODIFY");
    public static final Permission PUBLISH = new Permission("PUBLISH");

    /**
     * Only these are found by byName; other permissions can still be made with the constructor.
     */
    private static final Permission[] STANDARD = { ACCESS, ADMINISTER, CREATE, DESTROY, MODIFY, PUBLISH };

    private String _name;

    public Permission(String name) {
        _name = name;
    }

    public String name() {
        return _name;
    }

    /**
     * Returns the standard permission with that name, ignoring case, so "modify" gives MODIFY; any
     * other name, or null, gives null.
     */
    public static Permission byName(String name) {
        for (Permission p : STANDARD) {
            // equalsIgnoreCase returns false for null, so a null name matches nothing and null is
            // returned.
            if (p.name().equalsIgnoreCase(name)) {
                return p;
            }
        }
        return null;
    }

    /**
     * Permissions with the same name, ignoring case, are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Permission)) {
            return false;
        }
        // A permission made with the constructor equals the standard one of the same name.
        return _name.equalsIgnoreCase(((Permission) o).name());
    }

    @Override
    public int hashCode() {
        // Lower-casing keeps hashCode consistent with the case-insensitive equals.
        return _name.toLowerCase().hashCode();
    }

    /**
     * The name as the server spells it, e.g. "administer".
     */
    @Override
    public String toString() {
        return _name.toLowerCase();
    }

}
