/*
 * Resolves a list of document refs through MetadataDocumentCache and then serves their definitions
 * as an XmlDefnResolver. resolve() starts one lookup per ref, and a shared countdown calls the
 * handler after the last reply. definition() then picks the document by the qualified name of a
 * path's first element and searches the rest of the path in it.
 */
package arc.mf.model.asset.document.cache;

import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlNodePath;
import arc.mf.model.asset.document.MetadataDocument;
import arc.mf.model.asset.document.MetadataDocumentRef;
import arc.mf.object.ObjectResolveHandler;
import arc.mf.xml.defn.Node;
import arc.mf.xml.defn.XmlDefnHandler;
import arc.mf.xml.defn.XmlDefnResolver;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MetadataDocumentSet implements XmlDefnResolver {

    private List<MetadataDocumentRef> _types;
    private int _nb;
    private Map<String, MetadataDocument> _ds;

    public MetadataDocumentSet(List<MetadataDocumentRef> types) {

        _types = types;
        _ds = new HashMap<String, MetadataDocument>();
    }

    public void resolve(final MetadataDocumentSetHandler dh) {

        // Each reply decrements this counter, null replies included, so the handler fires once all
        // lookups have answered; with an empty list no reply comes and the handler is not called.
        _nb = _types.size();
        for (MetadataDocumentRef t : _types) {
            MetadataDocumentCache.document(t.qualifiedName(), new ObjectResolveHandler<MetadataDocument>() {

                @Override
                public void resolved(MetadataDocument md) {

                    if (md != null) {
                        // Keyed by the resolved document's qualified name, the key document() and
                        // definition() look up.
                        _ds.put(md.qualifiedName(), md);
                    }
                    if (--_nb == 0) {
                        dh.resolved(MetadataDocumentSet.this);
                    }
                }
            });
        }
    }

    public MetadataDocument document(String type) {

        return _ds.get(type);
    }

    @Override
    public void definition(XmlNodePath path, XmlDefnHandler dh) {

        XmlElement de = (XmlElement) path.node(0);
        MetadataDocument md = _ds.get(de.qname());
        if (md == null) {
            dh.resolved(path, null);
        } else {
            Node dn = md.definition().find(path.subpath(1));
            dh.resolved(path, dn);
        }
    }
}
