/*
 * Sets ACLs on individual metadata documents of a namespace through asset.namespace.meta.acl.set.
 * Each document that has an ACL becomes a meta-acl element with its qualified type, followed by
 * one acl element per actor with permissions, in the same layout SetNamespaceACL uses. The result
 * is true without reading the reply.
 */
package arc.mf.model.asset.namespace.messages;

import arc.mf.access.Actor;
import arc.mf.access.ActorPermission;
import arc.mf.access.MetadataDocument;
import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlWriter;
import arc.mf.model.asset.namespace.NamespaceRef;
import arc.mf.object.ObjectMessage;

import java.util.List;

public class SetNamespaceMetadataACL extends ObjectMessage<Boolean> {

    private NamespaceRef _ns;
    private List<MetadataDocument> _metadata;

    public SetNamespaceMetadataACL(NamespaceRef ns,
            List<MetadataDocument> metadata) {

        _ns = ns;
        _metadata = metadata;
    }

    @Override
    protected String idToString() {

        return _ns.name();
    }

    @Override
    protected Boolean instantiate(XmlElement xe) throws Throwable {

        return true;
    }

    @Override
    protected void messageServiceArgs(XmlWriter w) {

        w.add("namespace", _ns.path());
        // Documents whose acl() is null are skipped. A document whose ACL has only actors without
        // permissions still writes a meta-acl that holds just its type.
        for (MetadataDocument md : _metadata) {
            if (md.acl() != null) {
                w.push("meta-acl");
                // The qualified type names the metadata document the nested ACLs belong to.
                w.add("type", md.qualifiedType());
                for (Actor a : md.acl().actors()) {
                    // Actors with no permissions write no acl element, as in SetNamespaceACL.
                    if (!a.permissions().isEmpty()) {
                        w.push("acl");
                        w.add("actor", new String[] { "type", a.type().type() },
                                a.name());
                        w.push("access");
                        for (ActorPermission ap : a.permissions()) {
                            w.add(ap.category().elementName(), ap.permission()
                                    .name().toLowerCase());
                        }
                        // This pop closes access and the next closes acl, so the actor's elements
                        // stay inside the current meta-acl.
                        w.pop();
                        w.pop();
                    }
                }
                // Closes the meta-acl opened for this document before the next document begins.
                w.pop();
            }
        }
    }

    @Override
    protected String messageServiceName() {

        return "asset.namespace.meta.acl.set";
    }

    @Override
    protected String objectTypeName() {

        return "Collection";
    }

}
