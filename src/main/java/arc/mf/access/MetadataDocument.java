/*
 * Names a metadata document type by optional namespace and type and carries its access control
 * list. A qualified type such as sample-test:test-type is split at the first colon into namespace
 * and type, and qualifiedType joins them back. Equality compares namespace and type ignoring case
 * and leaves the ACL out.
 */
package arc.mf.access;

import arc.mf.client.xml.XmlElement;
import arc.mf.model.asset.access.AccessControlList;

import java.util.List;

public class MetadataDocument {

    private String _namespace;
    private String _type;
    private AccessControlList _acl;

    public MetadataDocument() {

    }

    public MetadataDocument(String qualifiedType) throws Throwable {
        this();
        setQualifiedType(qualifiedType);
    }

    public MetadataDocument(String namespace, String type) throws Throwable {
        this(namespace, type, null);
    }

    public MetadataDocument(String namespace, String type,
            List<XmlElement> acls) throws Throwable {
        this();
        setNamespace(namespace);
        setType(type);
        setACL(acls);
    }

    public MetadataDocument(String qualifiedType, List<XmlElement> acls)
            throws Throwable {
        this();
        setQualifiedType(qualifiedType);
        setACL(acls);
    }

    /**
     * Wraps the acl elements in a new AccessControlList; the namespace-and-type constructor passes
     * null here.
     */
    private void setACL(List<XmlElement> acls) throws Throwable {
        _acl = new AccessControlList(acls);
    }

    public String qualifiedType() {
        String qn = _type;
        // A null namespace yields the bare type, so a document made from "note" reports "note"
        // back.
        if (_namespace != null) {
            qn = _namespace + ":" + qn;
        }
        return qn;
    }

    public MetadataDocument setQualifiedType(String qualifiedType) {
        String namespace = null;
        String type = null;
        // Only the first colon splits, so a:b:c gives namespace a and type b:c; with no colon the
        // namespace becomes null.
        int idx = qualifiedType.indexOf(':');
        if (idx != -1) {
            namespace = qualifiedType.substring(0, idx);
            type = qualifiedType.substring(idx + 1);
        } else {
            type = qualifiedType;
        }
        setNamespace(namespace);
        setType(type);
        return this;
    }

    public String namespace() {
        return _namespace;
    }

    public MetadataDocument setNamespace(String namespace) {
        _namespace = namespace;
        return this;
    }

    public String type() {
        return _type;
    }

    public MetadataDocument setType(String type) {
        _type = type;
        return this;
    }

    public AccessControlList acl() {
        return _acl;
    }

    /**
     * Public overload taking a built list; the private List overload builds one from elements.
     */
    public MetadataDocument setACL(AccessControlList acl) {
        _acl = acl;
        return this;
    }

    @Override
    public String toString() {
        return "MetadataDocument [namespace()=" + namespace()
                + ", type()=" + type() + ", acl()=" + acl() + "]";
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof MetadataDocument)) {
            return false;
        }
        MetadataDocument a = (MetadataDocument) object;
        // Both checks compare ignoring case, so Sample:Note equals sample:note.
        if ((a.namespace().equalsIgnoreCase(namespace()))
                & a.type().equalsIgnoreCase(type())) {
            return true;
        }
        return false;
    }

}
