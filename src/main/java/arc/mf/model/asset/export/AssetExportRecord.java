/*
 * Holds the description of the asset an export came from: parent id and cid, model, namespace,
 * metadata, collection export type, usage and note. describeAsXml writes these as one
 * export-record element. Every field can be changed through its setter and may be null. The writer
 * emits only non-null values, so a record with every field null still produces an empty
 * export-record element.
 */
package arc.mf.model.asset.export;

import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlWriter;

public class AssetExportRecord {

    /**
     * Entity name that AssetExportRecordSetRef.createFor looks up in an asset model to decide
     * whether records are queried by cid.
     */
    public static final String MODEL_ENTITY = "export";

    public static final String EXPORT_RECORD = "export-record";
    public static final String EXPORT_RECORD_ID = "parent-id"; // previous asset-id
    public static final String EXPORT_RECORD_CID = "parent-cid"; // previous cid
    public static final String EXPORT_RECORD_MODEL = "model";
    public static final String EXPORT_RECORD_NS = "namespace";
    public static final String EXPORT_RECORD_META = "meta";
    public static final String EXPORT_RECORD_TYPE = "collection-type";
    public static final String EXPORT_RECORD_USAGE = "usage";
    public static final String EXPORT_RECORD_NOTE = "note";

    /**
     * Each constant carries its hyphenated lowercase XML text, and toString returns that text
     * instead of the constant name.
     */
    public enum CollectionExportType {
        FULL("full"), REEXPORT("re-export"), INCREMENTAL("incremental");

        private String _value;

        private CollectionExportType(String value) {
            _value = value;
        }

        public String toString() {
            return _value;
        }

        /**
         * Matching is case-insensitive against the XML text, so "Re-Export" gives REEXPORT. The
         * constant name "REEXPORT" matches nothing, and neither does null, so both fall back to
         * FULL without an error.
         */
        public static CollectionExportType fromString(String value) {
            for (CollectionExportType cet : values()) {
                if (cet.toString().equalsIgnoreCase(value)) {
                    return cet;
                }
            }
            return FULL;
        }

    }

    // id of previous asset
    private String _id;

    // cid of previous asset
    private String _cid;

    // model of previous asset
    private String _model;

    /**
     * Namespace path, written as the namespace element.
     */
    private String _namespace;

    // meta-data of previous asset
    private XmlElement _meta;

    // type of asset collection export
    private CollectionExportType _collectionType;

    public AssetExportRecord(String id, String cid, String model,
            String namespace, XmlElement meta, CollectionExportType type,
            String usage, String note) {
        _id = id;
        _cid = cid;
        _model = model;
        _namespace = namespace;
        _meta = meta;
        _collectionType = type;
        _usage = usage;
        _note = note;
    }

    public String id() {
        return _id;
    }

    public void setId(String id) {
        _id = id;
    }

    public String cid() {
        return _cid;
    }

    public void setCid(String cid) {
        _cid = cid;
    }

    public String model() {
        return _model;
    }

    public void setModel(String model) {
        _model = model;
    }

    public String namespace() {
        return _namespace;
    }

    public void setNamespace(String namespace) {
        _namespace = namespace;
    }

    public XmlElement meta() {
        return _meta;
    }

    public void setMeta(XmlElement meta) {
        _meta = meta;
    }

    public CollectionExportType collectionType() {
        return _collectionType;
    }

    public void setCollectionType(CollectionExportType type) {
        _collectionType = type;
    }

    /**
     * Free text, written as the usage element when it is not null.
     */
    private String _usage;

    public String usage() {
        return _usage;
    }

    public void setUsage(String usage) {
        _usage = usage;
    }

    private String _note;

    public String note() {
        return _note;
    }

    public void setNote(String note) {
        _note = note;
    }

    /**
     * A null writer writes nothing. Each value becomes its own child element, except meta, which
     * is inserted as a whole element tree inside export-record.
     */
    public void describeAsXml(XmlWriter w) {
        if (w == null) {
            return;
        }
        w.push(EXPORT_RECORD);
        if (id() != null) {
            w.add(EXPORT_RECORD_ID, id());
        }
        if (cid() != null) {
            w.add(EXPORT_RECORD_CID, cid());
        }
        if (model() != null) {
            w.add(EXPORT_RECORD_MODEL, model());
        }
        if (namespace() != null) {
            w.add(EXPORT_RECORD_NS, namespace());
        }
        if (meta() != null) {
            w.add(meta());
        }
        if (collectionType() != null) {
            // toString already yields lowercase text, so REEXPORT is written as "re-export". That
            // is the value the export-record queries exclude.
            w.add(EXPORT_RECORD_TYPE, collectionType().toString().toLowerCase());
        }
        if (usage() != null) {
            w.add(EXPORT_RECORD_USAGE, usage());
        }
        if (note() != null) {
            w.add(EXPORT_RECORD_NOTE, note());
        }
        w.pop();
    }
}
