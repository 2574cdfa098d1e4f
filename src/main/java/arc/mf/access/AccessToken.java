package arc.mf.access;

/**
 * The current user's access to one resource, named by its type and name, for one permission (null
 * for any access). The answer is not known until it is set, normally by the access cache that asks
 * the server; until then haveAccess() is false.
 */
public class AccessToken {

    /**
     * Identifies a token by resource type and name.
     */
    public static class Key {

        private String _type;
        private String _name;

        public Key(String type, String name) {
            _type = type;
            _name = name;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof Key)) {
                return false;
            }
            Key k = (Key) o;
            return equal(_type, k._type) && equal(_name, k._name);
        }

        @Override
        public int hashCode() {
            return (_type == null ? 0 : _type.hashCode()) * 31 + (_name == null ? 0 : _name.hashCode());
        }

        private static boolean equal(String a, String b) {
            return a == null ? b == null : a.equals(b);
        }
    }

    private String _type;
    private String _name;
    private Permission _permission;
    private boolean _loaded;
    private boolean _haveAccess;

    public AccessToken(String type, String name, Permission permission) {
        _type = type;
        _name = name;
        _permission = permission;
        _loaded = false;
        _haveAccess = false;
    }

    public String type() {
        return _type;
    }

    public String name() {
        return _name;
    }

    public Permission permission() {
        return _permission;
    }

    public Key key() {
        return new Key(_type, _name);
    }

    /**
     * True once the answer has been set.
     */
    public boolean loaded() {
        return _loaded;
    }

    public boolean haveAccess() {
        return _haveAccess;
    }

    public void setHaveAccess(boolean haveAccess) {
        _haveAccess = haveAccess;
        _loaded = true;
    }

    /**
     * A token for any access stands for the whole resource, so it answers for every permission
     * itself; a token for one permission knows nothing of another, which gets a token not yet
     * answered.
     */
    public AccessToken accessToken(Permission p) {
        return _permission == null || _permission.equals(p) ? this : new AccessToken(_type, _name, p);
    }

    public boolean have(Permission p) {
        return accessToken(p).haveAccess();
    }

}
