/*
 * Pages through roles from the role describe service, optionally filtered by a name prefix and
 * shifted by the filter's start offset. It builds a RoleRef for each role element, taking the
 * scope from its display name, and reads the total count from the reply's size value.
 */
package arc.mf.model.authorization;

import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlStringWriter;
import arc.mf.model.authentication.filter.RoleFilter;
import arc.mf.object.OrderedCollectionRef;

public class RoleRefCollection extends OrderedCollectionRef<RoleRef> {

    private RoleFilter _filter;

    public RoleRefCollection() {
        this(null);
    }

    public RoleRefCollection(RoleFilter f) {
        _filter = f;
    }

    @Override
    protected void resolveServiceArgs(XmlStringWriter w, long start, int size, boolean count) {
        if (_filter != null) {
            // The server index is one-based: start 0 with a filter offset of 10 gives idx 11, and
            // start 0 without a filter gives idx 1.
            w.add("idx", (start + _filter.startOffset()) + 1);
        } else {
            w.add("idx", start + 1);
        }
        w.add("size", size);
        if (count) {
            w.add("count", count);
        }
        if (_filter != null) {
            String rp = _filter.rolePrefix();
            // A null or empty prefix is left out, so all roles are listed.
            if (rp != null && !rp.isEmpty()) {
                w.add("prefix", rp);
            }
        }
    }

    @Override
    protected String resolveServiceName() {
        return AuthorizationServices.ROLE_DESCRIBE.name();
    }

    @Override
    protected RoleRef instantiate(XmlElement xe) throws Throwable {
        String name = xe.value("name");

        String description = xe.value("description");

        Role.Scope scope = Role.Scope.scopeForDisplayName(xe.value("@scope"));

        return new RoleRef(name, description, scope);
    }

    @Override
    protected String referentTypeName() {
        return RoleRef.OBJECT_TYPE;
    }

    @Override
    protected String[] objectElementNames() {
        return new String[] { "role" };
    }

    @Override
    protected long total(XmlElement xe) throws Throwable {
        // A missing size value gives 0.
        return xe.longValue("size", 0L);
    }

}
