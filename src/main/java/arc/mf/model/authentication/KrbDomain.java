/*
 * Holds a Kerberos plug-in domain's realm on top of the base domain fields, built from values or
 * from a domain element, and writes the arguments that create it.
 */
package arc.mf.model.authentication;

import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlWriter;

/**
 * A plug-in domain whose users are authenticated by Kerberos, in the given realm.
 */
public class KrbDomain extends Domain {

    public static final String PROTOCOL_NAME = "kerberos";

    private String _realm;

    public KrbDomain(Authority authority, String name, String realm, String description) {
        super(authority, name, Domain.Type.PLUGIN, description);
        _realm = realm;
    }

    public KrbDomain(XmlElement xe) throws Throwable {
        super(xe);
        _realm = xe.value("realm");
    }

    public void createServiceArgs(XmlWriter w) {
        w.add("domain", name());
        if (description() != null) {
            w.add("description", description());
        }
        w.add("realm", _realm);
    }

}
