/*
 * Keeps a list of metadata documents, each a namespace, type and access control list, built from
 * meta elements or added one at a time. The list is created only when the first document arrives,
 * so metadataDocuments returns null, not an empty list, until then. Lookups and removal match
 * documents by namespace and type, ignoring case. sampleACL builds example meta elements in the
 * shape the list constructor reads.
 */
package arc.mf.access;

import arc.mf.client.xml.XmlDoc;
import arc.mf.client.xml.XmlDocMaker;
import arc.mf.client.xml.XmlDocWriter;
import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlWriter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MetadataAccessControlList {

    private List<MetadataDocument> _metadata = null;

    public MetadataAccessControlList() throws Throwable {

    }

    /**
     * A null list leaves the document list null; each element's type value is split into namespace
     * and type, and its acl children become that document's access control list.
     */
    public MetadataAccessControlList(List<XmlElement> metas) throws Throwable {
        if (metas != null) {
            for (XmlElement x : metas) {
                String type = x.stringValue("type");
                MetadataDocument md = new MetadataDocument(type,
                        x.elements("acl"));
                if (_metadata == null) {
                    _metadata = new ArrayList<MetadataDocument>();
                }
                _metadata.add(md);
            }
        }
    }

    public List<MetadataDocument> metadataDocuments() {
        return _metadata;
    }

    public void add(MetadataDocument md) {
        // Removing matches first means a document with the same namespace and type is replaced,
        // and the new one moves to the end of the list.
        remove(md);
        if (_metadata == null) {
            _metadata = new ArrayList<MetadataDocument>();
        }
        _metadata.add(md);
    }

    public boolean hasMetadataDocument(MetadataDocument md) {
        if (_metadata == null) {
            return false;
        }
        for (MetadataDocument document : _metadata) {
            if (md.equals(document)) {
                return true;
            }
        }
        return false;

    }

    public void remove(MetadataDocument md) {
        if (_metadata == null) {
            return;
        }
        // Uses the iterator so every match is dropped, not only the first, without a concurrent
        // modification error.
        Iterator<MetadataDocument> it = _metadata.iterator();
        while (it.hasNext()) {
            MetadataDocument document = it.next();
            if (md.equals(document)) {
                it.remove();
            }
        }
    }

    /**
     * Matches the same way as MetadataDocument.equals and returns the stored instance, which may
     * hold a different ACL from md.
     */
    public MetadataDocument getMetadataDocument(MetadataDocument md) {
        if (_metadata == null) {
            return null;
        }
        for (MetadataDocument document : _metadata) {
            if (document.namespace().equalsIgnoreCase(md.namespace())
                    && document.type().equalsIgnoreCase(md.type())) {
                return document;
            }
        }
        return null;
    }

    public MetadataDocument getMetadataDocument(String namespace, String type) {
        if (_metadata == null) {
            return null;
        }
        for (MetadataDocument document : _metadata) {
            if (document.namespace().equalsIgnoreCase(namespace)
                    && document.type().equalsIgnoreCase(type)) {
                return document;
            }
        }
        return null;
    }

    /**
     * Each meta element holds a qualified type and two acl entries, each with an actor and an
     * access block of document rights.
     */
    public static List<XmlElement> sampleACL() throws Throwable {
        List<XmlElement> list = new ArrayList<XmlElement>();

        XmlDocMaker doc = new XmlDocMaker();
        XmlWriter writer = new XmlDocWriter(doc);
        writer.push("meta");
        writer.add("type", "sample-test:test-type");
        writer.push("acl");
        writer.add("actor",new String[]
                { "id", "39", "type", "role" }, "sample-user");
        writer.push("access");
        writer.add("document", "access");
        writer.add("document", "create");
        writer.add("document", "modify");
        writer.pop();
        writer.pop();
        writer.push("acl");
        writer.add("actor",
                new String[] { "id", "68", "type", "user" },
                "sample:user1");
        writer.push("access");
        writer.add("document", "access");
        writer.pop();
        writer.pop();
        // This last pop closes meta, so the root holds one complete meta element.
        writer.pop();
        // The built document is written as text and parsed back, giving an element of the kind the
        // list constructor takes.
        list.add(XmlDoc.parse(doc.root().toString()));

        // A fresh maker starts the second sample so the two meta elements stay separate.
        doc = new XmlDocMaker();
        writer = new XmlDocWriter(doc);
        writer.push("meta");
        writer.add("type", "asrc:assignment");
        writer.push("acl");
        writer.add("actor",
                new String[] { "id", "12", "type", "domain" }, "sample");
        writer.push("access");
        writer.add("document", "access");
        writer.add("document", "create");
        writer.add("document", "modify");
        writer.pop();
        writer.pop();
        writer.push("acl");
        writer.add("actor",
                new String[] { "id", "115", "type", "user" }, "mflux:www");
        writer.push("access");
        writer.add("document", "access");
        writer.add("document", "modify");
        writer.pop();
        writer.pop();
        writer.pop();
        list.add(XmlDoc.parse(doc.root().toString()));

        return list;
    }

}
