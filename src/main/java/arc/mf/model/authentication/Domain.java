package arc.mf.model.authentication;

import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlWriter;

/**
 * An authentication domain: a named set of users, authenticated by an authority. Domains of the
 * server's own authority are local, LDAP or plug-in domains; the subclasses carry the settings of
 * each kind.
 */
public class Domain {

    /**
     * Every name maps to some type, since byName never returns null.
     */
    public static enum Type {
        LOCAL, LDAP, PLUGIN;

        /**
         * Reads the type as the server names it, ignoring case: none means LOCAL, and a name
         * not listed here means a PLUGIN domain.
         */
        public static Type byName(String name) {
            if (name == null) {
                return LOCAL;
            }
            for (Type t : values()) {
                if (t.name().equalsIgnoreCase(name)) {
                    return t;
                }
            }
            // Any name not matched falls to PLUGIN, so an unlisted server kind still reads as a
            // plug-in domain.
            return PLUGIN;
        }
    }

    /**
     * The authority of a domain, named together with the protocol by which it authenticates
     * (e.g. "saml"); the protocol may be null.
     */
    public static class Authority {

        private String _name;
        private String _protocol;

        public Authority(String name, String protocol) {
            _name = name;
            _protocol = protocol;
        }

        public String name() {
            return _name;
        }

        public String protocol() {
            return _protocol;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof Authority)) {
                return false;
            }
            Authority a = (Authority) o;
            // Two authorities are equal only when both name and protocol match, nulls included.
            return equal(_name, a._name) && equal(_protocol, a._protocol);
        }

        @Override
        public int hashCode() {
            // Hashes by name only, which agrees with equals: equal authorities have equal names.
            return _name == null ? 0 : _name.hashCode();
        }

        /**
         * The name, as written in service arguments.
         */
        @Override
        public String toString() {
            return _name;
        }

        private static boolean equal(String a, String b) {
            return a == null ? b == null : a.equals(b);
        }
    }

    /**
     * The server's own authority: the authority of a domain that names none.
     */
    public static final Authority AUTHORITY_MEDIAFLUX = new Authority("local", null);

    private Authority _authority;
    private String _name;
    private Type _type;
    private String _description;

    protected Domain(Authority authority, String name, Type type, String description) {
        _authority = authority;
        _name = name;
        _type = type;
        _description = description;
    }

    /**
     * Built from a domain element: @name, @type, "authority" (with @protocol) and "description".
     */
    protected Domain(XmlElement xe) throws Throwable {
        XmlElement ae = xe.element("authority");
        // A domain element without "authority" leaves this null; authority() then reports the
        // server's own.
        _authority = ae == null ? null : new Authority(ae.value(), ae.value("@protocol"));
        _name = xe.value("@name");
        _type = Type.byName(xe.value("@type"));
        _description = xe.value("description");
    }

    /**
     * Never null: a domain that names no authority has the server's own.
     */
    public Authority authority() {
        return _authority == null ? AUTHORITY_MEDIAFLUX : _authority;
    }

    public String name() {
        return _name;
    }

    public Type type() {
        return _type;
    }

    public String description() {
        return _description;
    }

    public void destroyServiceArgs(XmlWriter w) {
        // authority() is never null here, and addAuthority writes nothing for the server's own
        // authority.
        addAuthority(w, authority());
        w.add("domain", _name);
    }

    /**
     * Writes the authority argument, unless the authority is null or the server's own.
     */
    static void addAuthority(XmlWriter w, Authority a) {
        // The server's own authority is matched by name and a null protocol, so "local" with a
        // protocol is still written.
        if (a == null || a.equals(AUTHORITY_MEDIAFLUX) || a.name() == null) {
            return;
        }
        if (a.protocol() == null) {
            w.add("authority", a.name());
        } else {
            // The protocol goes as an attribute of the "authority" element.
            w.add("authority", new String[] { "protocol", a.protocol() }, a.name());
        }
    }

}
