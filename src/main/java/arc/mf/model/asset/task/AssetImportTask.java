/*
 * Builds data-transfer tasks that import local files into the server, either under a namespace
 * (optionally related to another asset) or into one existing asset. The static create methods
 * construct a task and call the inherited create with a handler. createServiceName and
 * createServiceArgs supply the "asset.import" request: the static overload writes the target and
 * import controls, and the instance overload then adds each file path. The protected constructor
 * rebuilds a task from stored XML, restoring the target, controls, file list and progress counters
 * that the getters and progressSummary report.
 */
package arc.mf.model.asset.task;

import arc.gui.util.DataSize;
import arc.mf.client.dti.file.DTIDirectory;
import arc.mf.client.dti.file.DTIFile;
import arc.mf.client.dti.task.DTITask;
import arc.mf.client.dti.task.DTITaskCreateHandler;
import arc.mf.client.file.LocalFile;
import arc.mf.client.util.Transformer;
import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlWriter;
import arc.mf.model.asset.AssetRef;
import arc.mf.model.asset.namespace.NamespaceRef;
import arc.mf.model.asset.relationship.RelateToRequest;
import arc.mf.model.geo.GeoShape;

import java.util.List;
import java.util.Map;

public class AssetImportTask extends DTITask {

    public static final String TYPE = "asset.import";

    public static final String USER_TYPE = "Asset Import";

    /**
     * Stage of the file currently being handled, as read from the "current-state" progress value;
     * a missing value is read as UNKNOWN.
     */
    public static enum FileState {
        UNKNOWN, ANALYZING, WAITING, CONSUMING, SKIPPED
    }
    
    private NamespaceRef _ns;
    private AssetRef _asset;
    private List<LocalFile> _files;
    private AssetImportControls _ic;
    private RelateToRequest _r;
    /**
     * Progress counters below are set only by the XML constructor when a progress element exists;
     * otherwise they stay 0, and _currentState stays null.
     */
    private long _totalNbFiles;
    private long _nbFilesProcessed;
    private long _totalSize;
    private long _totalSizeProcessed;
    private long _nbFilesSkipped;
    private String _currentFile;
    private FileState _currentState;
    private long _currentSize;
    
    /**
     * Namespace target: _asset is null, so createServiceArgs writes "namespace" and may write the
     * relation block from r.
     */
    private AssetImportTask(NamespaceRef ns, RelateToRequest r, List<LocalFile> files, AssetImportControls ic) {
        _asset = null;
        _ns = ns;
        _r = r;
        _files = files;
        _ic = ic;
    }
    
    /**
     * Asset target: _ns and _r stay null, so only the asset id is sent, with no first "related"
     * block and no collection or licence flags.
     */
    private AssetImportTask(AssetRef asset, List<LocalFile> files, AssetImportControls ic) {
        _asset = asset;
        _files = files;
        _ic = ic;
    }
    
    protected AssetImportTask(long id, State state, XmlElement xe) throws Throwable {
        super(id, state, xe);
        // -1 means no "asset" value was stored, which leaves the task targeting a namespace or
        // nothing.
        long aid = xe.longValue("asset", -1);
        if (aid == -1) {
            _asset = null;
        } else {
            _asset = new AssetRef(aid);
        }
        String ns = xe.value("namespace");
        if (ns == null) {
            _ns = null;
        } else {
            _ns = new NamespaceRef(ns);
        }
        // -1 when absent, matching the check in createServiceArgs that then falls back to the
        // profile.
        int compressionLevel = xe.intValue("compression", -1);
        String profile = xe.value("profile");
        String meta = xe.value("meta");
        // The replace-all flag sits under the meta element and defaults to false.
        boolean replaceAllMeta = xe.booleanValue("meta/replace-all", false);
        _ic = new AssetImportControls();
        _ic.setCompressionLevel(compressionLevel);
        _ic.setProfile(profile);
        _ic.setMeta(meta, replaceAllMeta);
        List<LocalFile> dirs = xe.elements("files/directory",
                new Transformer<XmlElement, LocalFile>() {
                    @Override
                    protected LocalFile doTransform(XmlElement xe) throws Throwable {
                        return new DTIDirectory(xe);
                    }
                });
        List<LocalFile> files = xe.elements("files/file", new Transformer<XmlElement, LocalFile>() {
            @Override
            protected LocalFile doTransform(XmlElement xe) throws Throwable {
                return new DTIFile(xe);
            }
        });
        // Files come first and directories are appended after them; with no file entries, the
        // directory list is used as it stands.
        if (files == null) {
            _files = dirs;
        } else {
            _files = files;
            if (dirs != null) {
                _files.addAll(dirs);
            }
        }
        XmlElement pe = xe.element("progress");
        if (pe != null) {
            setProgress(pe.doubleValue("percent"));
            _totalNbFiles = pe.longValue("total-nb-files");
            _totalSize = pe.longValue("total-size");
            _nbFilesProcessed = pe.longValue("processed-nb");
            _totalSizeProcessed = pe.longValue("processed-size");
            _nbFilesSkipped = pe.longValue("skipped-nb");
            _currentFile = pe.value("current-file");
            // A stored name that is not a FileState constant makes valueOf throw, which fails the
            // whole restore.
            _currentState = FileState.valueOf(pe.stringValue("current-state", "UNKNOWN"));
            // -1 when the stored progress has no current size.
            _currentSize = pe.longValue("current-size", -1);
        }
    }
    
    @Override
    public String type() {
        return TYPE;
    }

    @Override
    public String userFriendlyTypeName() {
        return USER_TYPE;
    }

    @Override
    public String description() {
        return "Import one or more files into the system";
    }

    @Override
    public boolean willReportProgress() {
        return true;
    }

    /**
     * Example: 3 of 10 files and 2048 of 10240 bytes gives "Processed 3/10 file(s) and … of …
     * data", with both sizes formatted by DataSize.bytesToString.
     */
    @Override
    public String progressSummary() {
        return "Processed " + _nbFilesProcessed + "/" + _totalNbFiles + " file(s) and "
                + DataSize.bytesToString(_totalSizeProcessed) + " of "
                + DataSize.bytesToString(_totalSize) + " data";
    }

    public long totalNbFiles() {
        return _totalNbFiles;
    }

    public long nbFilesProcessed() {
        return _nbFilesProcessed;
    }

    public long totalSize() {
        return _totalSize;
    }

    public long totalSizeProcessed() {
        return _totalSizeProcessed;
    }

    public long nbFilesSkipped() {
        return _nbFilesSkipped;
    }

    public String currentFile() {
        return _currentFile;
    }

    public FileState currentState() {
        return _currentState;
    }

    public long currentSize() {
        return _currentSize;
    }

    public NamespaceRef targetNamespace() {
        return _ns;
    }

    public AssetRef targetAsset() {
        return _asset;
    }

    public List<LocalFile> files() {
        return _files;
    }

    /**
     * Same as the relation overload with no relation.
     */
    public static AssetImportTask create(NamespaceRef ns, List<LocalFile> files,
            AssetImportControls ic, DTITaskCreateHandler<AssetImportTask> ch) {
        return create(ns, null, files, ic, ch);
    }

    public static AssetImportTask create(NamespaceRef ns, RelateToRequest r, List<LocalFile> files,
            AssetImportControls ic, DTITaskCreateHandler<AssetImportTask> ch) {
        // The task object is returned right after create is called with the handler.
        AssetImportTask task = new AssetImportTask(ns, r, files, ic);
        task.create(ch);
        return task;
    }

    public static AssetImportTask create(AssetRef asset, List<LocalFile> files,
            AssetImportControls ic, DTITaskCreateHandler<AssetImportTask> ch) {
        AssetImportTask task = new AssetImportTask(asset, files, ic);
        task.create(ch);
        return task;
    }

    /**
     * Writes the shared target and control arguments, then one "file" element per list entry, in
     * list order.
     */
    @Override
    protected void createServiceArgs(XmlWriter w) {
        createServiceArgs(w, _ns, _asset, _r, _ic);
        for (LocalFile f : _files) {
            w.add("file", f.path());
        }
    }
    
    /**
     * Static, so the control arguments can be written without a task instance; any of ns, asset
     * and r may be null, but ic must not be.
     */
    public static void createServiceArgs(XmlWriter w, NamespaceRef ns, AssetRef asset,
            RelateToRequest r, AssetImportControls ic) {
        
        // An asset target takes precedence, so at most one of "asset" and "namespace" is written.
        if (asset != null) {
            w.add("asset", asset.id());
        } else if (ns != null) {
            w.add("namespace", ns.path());
        }
        if (r != null) {
            w.push("related");
            // The source is given either by cid or by asset id, each carrying the relationship
            // name as an attribute.
            if (r.isCid()) {
                w.add("from-cid", new String[] { "relationship", r.relationship().name() },
                        r.cid());
            } else {
                w.add("from", new String[] { "relationship", r.relationship().name() },
                        r.source().id());
            }
            w.pop();
        }
        if (ic.name() != null) {
            w.add("name", ic.name());
        }
        if (ic.type() != null) {
            w.add("type", ic.type());
        }
        if (ic.model() != null) {
            w.add("model", ic.model());
        }
        // Only ids above 1 are sent; 0, 1 or negative values leave "pid" out.
        if (ic.parentId() > 1) {
            w.add("pid", ic.parentId());
        }
        if (ic.parentCid() != null) {
            w.add("pcid", ic.parentCid());
        }
        // An explicit parent collection above 1 turns collection creation off. Otherwise the
        // create flag and the collection name are both written, even when the name is null.
        if (ic.parentCollectionId() > 1) {
            w.add("parent-collection", ic.parentCollectionId());
            w.add("create-parent-collection", false);
        } else {
            w.add("create-parent-collection", ic.createParentCollection());
            w.add("parent-collection-name", ic.parentCollectionName());
        }
        if (ic.description() != null) {
            w.add("description", ic.description());
        }
        // Collection and licence flags apply only when importing into new assets, and are sent
        // only when true.
        if (asset == null) {
            if (ic.collection()) {
                w.add("collection", ic.collection());
            }
            if (ic.licence()) {
                w.add("licence", ic.licence());
            }
        }
        GeoShape gs = ic.shape();
        if (gs != null) {
            w.push("geoshape", new String[] { "type", gs.shapeType().serverValue() });
            gs.save(w);
            w.pop();
        }
        if (ic.meta() != null) {
            // The metadata is added as given, followed by its replace-all flag.
            w.appValue(ic.meta());
            w.add("replace-all-meta", ic.replaceAllMeta());
        }
        if (ic.allowIncompleteMeta()) {
            w.add("allow-incomplete-meta", ic.allowIncompleteMeta());
        }
        if (ic.allowInvalidMeta()) {
            w.add("allow-invalid-meta", ic.allowInvalidMeta());
        }
        if (ic.comment() != null) {
            w.add("comment", ic.comment());
        }
        if (ic.numberServerRequestsSet()) {
            w.add("nbsr", ic.numberServerRequests());
        }
        // Compression wins: the profile is sent only when the compression level is -1.
        if (ic.compressionLevel() != -1) {
            w.add("compress", ic.compressionLevel());
        } else if (ic.profile() != null) {
            w.add("profile", ic.profile());
        }
        // A second "related" block comes from the controls and always names its source by asset
        // id.
        RelateToRequest rt = ic.relateTo();
        if (rt != null) {
            w.push("related");
            w.add("from", new String[] { "relationship", rt.relationship().name() },
                    rt.source().id());
            w.pop();
        }
        if (ic.variables() != null) {
            for (Map.Entry<String, String> me : ic.variables().entrySet()) {
                w.add("variable", new String[] { "name", me.getKey() }, me.getValue());
            }
        }
        // Always sent, true or false.
        w.add("import-empty-folders", ic.importEmptyFolders());
    }

    @Override
    protected String createServiceName() {
        return TYPE;
    }
}
