/*
 * Supplies roles as a dynamic enumeration, using the role-exists service for existence checks and
 * the role-describe service for paged listings. A configured namespace qualifies names for
 * existence checks and restricts listings. A fixed prefix, when set, narrows every listing. Both
 * operations are asynchronous: results reach the caller's handler from inside the service
 * transform once the reply arrives.
 */
package arc.mf.model.authentication;

import arc.mf.client.Output;
import arc.mf.client.util.Transformer;
import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlStringWriter;
import arc.mf.dtype.DynamicEnumerationDataHandler;
import arc.mf.dtype.DynamicEnumerationDataSource;
import arc.mf.dtype.DynamicEnumerationExistsHandler;
import arc.mf.dtype.EnumerationType;
import arc.mf.model.authorization.AuthorizationServices;
import arc.mf.model.authorization.Role;
import arc.mf.model.service.ServiceCall;
import arc.mf.model.service.ServiceTransform;

import java.util.List;

public class RoleEnumerationDataSource implements DynamicEnumerationDataSource<Role> {

    /**
     * These service calls are built once and shared by all instances; each request supplies its
     * own argument document.
     */
    private static final ServiceCall<Void> EXISTS = AuthorizationServices.ROLE_EXISTS.call();

    private static final ServiceCall<Void> DESCRIBE = AuthorizationServices.ROLE_DESCRIBE
            .call();

    private String _namespace;
    private String _prefix;
    /**
     * Applies only to the caller-supplied prefix in retrieve, not to the fixed prefix.
     */
    private boolean _caseSensistive;

    public RoleEnumerationDataSource(String namespace, String prefix,
            boolean caseSensitive) {
        _namespace = namespace;
        _prefix = prefix;
        _caseSensistive = caseSensitive;
    }

    @Override
    public boolean supportPrefix() {
        // Caller prefixes are reported as supported only when no fixed prefix is configured.
        return _prefix == null;
    }

    @Override
    public void exists(final String value,
            final DynamicEnumerationExistsHandler handler) {
        // A null value is reported as not existing without contacting the server.
        if (value == null) {
            handler.exists(value, false);
            return;
        }
        XmlStringWriter w = new XmlStringWriter();
        String qualifiedRole = value;
        // A bare name gets the namespace prepended. With namespace "ns", "admin" becomes
        // "ns:admin", while "ns:admin" is left as is because it already starts with the namespace.
        if (_namespace != null) {
            if (!value.startsWith(_namespace)) {
                qualifiedRole = _namespace + ":" + value;
            }
        }
        final String role = qualifiedRole;
        w.add("role", role);
        EXISTS.execute(w.document(), new ServiceTransform<Void>() {
            @Override
            public Void transform(XmlElement se, List<Output> outputs)
                    throws Throwable {
                boolean exists = se.booleanValue("exists");
                // The handler receives the qualified name that was checked, which may differ from
                // the value passed in.
                handler.exists(role, exists);
                return null;
            }
        });
    }

    @Override
    public void retrieve(String prefix, final long start, final long end,
            final DynamicEnumerationDataHandler<Role> handler) {
        XmlStringWriter w = new XmlStringWriter();
        // When both a fixed prefix and a caller prefix exist, two prefix elements are written, and
        // only the caller's carries the case-sensitive attribute.
        if (_prefix != null) {
            w.add("prefix", _prefix);
        }
        if (prefix != null) {
            w.add("prefix",
                    new String[] { "case-sensitive",
                            _caseSensistive ? "true" : "false" }, prefix);
        }
        if (_namespace != null) {
            w.add("namespace", _namespace);
        }
        // The range is zero based with an exclusive end, while the service counts from one. For
        // example, start 0 and end 20 send idx 1 and size 20.
        w.add("idx", start + 1);// is one based
        w.add("size", (end - start));
        DESCRIBE.execute(w.document(), new ServiceTransform<Void>() {
            @Override
            public Void transform(XmlElement se, List<Output> outputs)
                    throws Throwable {
                List<EnumerationType.Value<Role>> ds = se.elements("role",
                        new Transformer<XmlElement, EnumerationType.Value<Role>>() {

                            @Override
                            protected EnumerationType.Value<Role> doTransform(final XmlElement de)
                                    throws Throwable {
                                // Each role element becomes an enumeration value keyed by its
                                // name. The value carries a Role whose scope is looked up from the
                                // repository attribute's display name.
                                String scope = de.value("@repository");
                                String name = de.value("name");
                                String description = de.value("description");
                                return new EnumerationType.Value<Role>(name, null, new Role(name,
                                        description, Role.Scope.scopeForDisplayName(scope)));
                                                       
                            }
                        });
                // The cursor count gives the total number of matches, which is passed to the
                // handler together with the requested range.
                long total = se.longValue("cursor/count");
                handler.process(start, end, total, ds);
                return null;
            }
        });

    }

}
