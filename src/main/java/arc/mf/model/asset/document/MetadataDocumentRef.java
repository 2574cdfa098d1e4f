/*
 * Refers to a metadata document type by namespace and name, resolving it through the
 * "asset.doc.type.describe" service into a MetadataDocument, with an optional template merged into
 * the result. The same reference sends destroy, rename, usage-statistics and existence messages,
 * serves as a set-of-assets query, and can be saved and restored as XML or as a transferable path
 * string. declarePersistent and declareTransferable register the factories that rebuild references
 * from those forms.
 */
package arc.mf.model.asset.document;

import arc.mf.client.transferable.TransferableObject;
import arc.mf.client.transferable.TransferableObjectFactory;
import arc.mf.client.transferable.TransferableObjectRegistry;
import arc.mf.client.transferable.TransferableState;
import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlStringWriter;
import arc.mf.client.xml.XmlWriter;
import arc.mf.model.asset.QueryableSetOfAssets;
import arc.mf.model.asset.document.messages.CheckDocumentExistance;
import arc.mf.model.asset.document.messages.DestroyDocument;
import arc.mf.model.asset.document.messages.GetDocumentUsageStatistics;
import arc.mf.model.asset.document.messages.RenameDocument;
import arc.mf.object.ObjectMessageResponse;
import arc.mf.object.ObjectRef;
import arc.mf.object.persistent.PersistentErrorLog;
import arc.mf.object.persistent.PersistentObject;
import arc.mf.object.persistent.PersistentObjectFactory;
import arc.mf.object.persistent.PersistentObjectRegistry;

public class MetadataDocumentRef extends ObjectRef<MetadataDocument> implements
        QueryableSetOfAssets, TransferableObject {

    public static final String PERSISTENT_TYPE = "asset.document.type";
    public static final String TRANSFER_TYPE = "arc:document";

    private String _namespace;
    private String _name;

    /**
     * Sent with each resolve request; true unless setMustExist changes it.
     */
    private boolean _mustExist;

    /**
     * Built on first call to transferableState and reused.
     */
    private TransferableState _ts;

    /**
     * When set, merged into each document built from a describe reply.
     */
    private XmlElement _template;

    /**
     * "ns:doc" becomes namespace "ns" and name "doc"; a name without a colon leaves the namespace
     * null.
     */
    public MetadataDocumentRef(String typeName) {
        _namespace = MetadataDocument.namespacePart(typeName);
        _name = MetadataDocument.namePart(typeName);
        _mustExist = true;
    }

    public MetadataDocumentRef(MetadataDocument doc) {
        super(doc);
        _namespace = doc.namespace().name();
        _name = doc.type();
        _mustExist = true;
    }

    public MetadataDocumentRef(XmlElement xe) {
        _namespace = xe.value("namespace");
        _name = xe.value("name");
        _mustExist = true;
    }

    public void setMustExist(boolean mustExist) {
        _mustExist = mustExist;
    }

    @Override
    public String persistentObjectType() {
        return PERSISTENT_TYPE;
    }

    /**
     * Same result as path: the bare name when there is no namespace, otherwise "namespace:name".
     */
    public String qualifiedName() {
        if (_namespace == null) {
            return _name;
        } else {
            return _namespace + ":" + _name;
        }
    }

    public void setTemplat(XmlElement template) {
        _template = template;
    }

    public XmlElement template() {
        return _template;
    }

    public String namespace() {
        return _namespace;
    }

    public String name() {
        return _name;
    }

    public String path() {
        if (namespace() == null) {
            return name();
        } else {
            return namespace() + ":" + name();
        }
    }

    @Override
    protected void resolveServiceArgs(XmlStringWriter w) {
        w.add("type", new String[] { "must-exist",
                Boolean.toString(_mustExist) }, path());

    }

    @Override
    protected MetadataDocument instantiate(XmlElement xe) throws Throwable {
        XmlElement te = xe.element("type");
        if (te == null) {
            MetadataDocument md = new MetadataDocument(new MetadataNamespaceRef(
                    namespace()), name());
            return md;
        } else {
            MetadataDocument md = new MetadataDocument(te);
            if (_template != null) {
                md.mergeTemplate(_template);
            }
            return md;
        }
    }

    @Override
    protected String resolveServiceName() {
        return "asset.doc.type.describe";
    }

    @Override
    public String idToString() {
        return path();
    }

    @Override
    public String referentTypeName() {
        return "Metadata Document";
    }

    public void usageStatistics(
            ObjectMessageResponse<DocumentUsageStatistics> rh) {
        new GetDocumentUsageStatistics(this).send(rh);
    }

    public void destroy(ObjectMessageResponse<MetadataDocumentRef> rh) {
        new DestroyDocument(this).send(rh);

    }

    @Override
    public String setOfAssetsQuery(boolean deep) {
        return "xpath(" + path() + ") has value";
    }

    public static void exists(String path, ObjectMessageResponse<Boolean> rh) {
        new CheckDocumentExistance(path).send(rh);
    }

    public void rename(String newPath,
            ObjectMessageResponse<MetadataDocumentRef> rh) {
        new RenameDocument(this, newPath).send(rh);
    }

    /**
     * ("ns", "doc") gives "ns:doc"; a null namespace gives "doc".
     */
    public static String getPath(String namespace, String document) {
        String path = document;
        if (namespace != null) {
            path = namespace + ":" + path;
        }
        return path;
    }

    /**
     * The namespace element is written only when set, matching the XmlElement constructor, which
     * reads both back.
     */
    @Override
    public void save(XmlWriter w) {
        if (_namespace != null) {
            w.add("namespace", _namespace);
        }
        w.add("name", _name);
    }

    /**
     * Lets saved references be rebuilt from their namespace and name elements.
     */
    public static void declarePersistent() {
        PersistentObjectRegistry.declare(PERSISTENT_TYPE,
                new PersistentObjectFactory() {
                    @Override
                    public PersistentObject create(XmlElement xe, Object ctx,
                            PersistentErrorLog log) throws Throwable {
                        return new MetadataDocumentRef(xe);
                    }
                });
    }

    /**
     * Rebuilds a reference from the qualified path stored in slot 0 by transferableState.
     */
    public static void declareTransferable() {
        TransferableObjectRegistry.declare(TRANSFER_TYPE,
                new TransferableObjectFactory() {

                    @Override
                    public TransferableObject create(TransferableState s) {
                        return new MetadataDocumentRef(s.stringValue(0));
                    }
                });
    }

    @Override
    public String transferableObjectType() {
        return TRANSFER_TYPE;
    }

    /**
     * Built once and cached; the path with its namespace is stored, so the reference can be
     * rebuilt from a transfer.
     */
    @Override
    public TransferableState transferableState() {
        if (_ts == null) {
            _ts = new TransferableState(transferableObjectType());
            _ts.set(0, path());
        }
        return _ts;
    }

}
