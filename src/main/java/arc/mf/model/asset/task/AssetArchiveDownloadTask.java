/*
 * A DTI task that asks the server to write the assets matched by a query into a local archive
 * file, and that reports progress. createForQuery fills the request settings and calls create().
 * The createServiceName and createServiceArgs overrides supply the service name and its arguments.
 * The XML constructor, used by the factory, rebuilds a task from a server task description. It
 * reads only the target file, progress counters and compression level, so where, purpose, format
 * and controls stay null on such tasks.
 */
package arc.mf.model.asset.task;

import arc.mf.client.dti.file.DTIFile;
import arc.mf.client.dti.task.DTITask;
import arc.mf.client.dti.task.DTITaskCreateHandler;
import arc.mf.client.file.LocalFile;
import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlWriter;

/**
 * Represents an asynchronous download task
 */
public class AssetArchiveDownloadTask extends DTITask {

    public final static String TYPE = "asset.archive.download";
    public final static String USER_TYPE = "Asset Archive Download";
    private AssetDownloadControls _dc;
    private String _where;
    private LocalFile _file;
    private boolean _content;
    private boolean _metadata;
    private String _purpose;
    private String _format;
    private int _clevel;
    private String _description;
    private String _removePathPrefix;
    private boolean _includeVersionNumber;

    /* Progress objects */
    private long _totalAssets = 0;
    /**
     * Byte totals taken from the server's progress element; they stay 0 until one is parsed.
     */
    private long _totalSize = 0;
    private long _totalDownloaded = 0;

    public AssetArchiveDownloadTask(String where, LocalFile file, boolean content, boolean metadata, String purpose,
            String format, int clevel, String description, String removePathPrefix, boolean includeVersionNumber,
            AssetDownloadControls dc) {
        _where = where;
        _dc = dc;
        _file = file;
        _content = content;
        _metadata = metadata;
        _purpose = purpose;
        _format = format;
        _clevel = clevel;
        _description = description;
        _removePathPrefix = removePathPrefix;
        _includeVersionNumber = includeVersionNumber;
    }

    /**
     * A missing to/file element leaves file() null. A missing progress element leaves the counters
     * and clevel at 0.
     */
    public AssetArchiveDownloadTask(long id, DTITask.State state, XmlElement xe) throws Throwable {
        /* Initialize common members in base class */
        super(id, state, xe);
        /* Parse the path */
        XmlElement fe = xe.element("to/file");

        if (fe != null) {
            _file = new DTIFile(fe);
        } else {
            _file = null;
        }

        /* Parse the current progress (if available) */
        XmlElement pe = xe.element("progress");
        if (pe != null) {
            // The percentage goes to the base-class progress, while the raw counts are kept here
            // for the accessors.
            setProgress(pe.doubleValue("percent"));
            _totalAssets = pe.longValue("total/count");
            _totalSize = pe.longValue("total/size");
            _totalDownloaded = pe.longValue("downloaded");
            _clevel = pe.intValue("clevel");
        }
    }

    public long totalAssets() {
        return _totalAssets;
    }

    public long totalSize() {
        return _totalSize;
    }

    public long totalDownloaded() {
        return _totalDownloaded;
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
        return "Download assets in archive format from the server to the local computer";
    }

    @Override
    public boolean willReportProgress() {
        return true;
    }

    public LocalFile file() {
        return _file;
    }

    public String where() {
        return _where;
    }

    public boolean content() {
        return _content;
    }

    public boolean metadata() {
        return _metadata;
    }

    public String format() {
        return _format;
    }

    public int clevel() {
        return _clevel;
    }

    public String archiveDescription() {
        return _description;
    }
    
    /**
     * The handler is passed to the base-class create(), and the task is returned straight after
     * that call.
     */
    public static AssetArchiveDownloadTask createForQuery(String where, LocalFile file, boolean content,
            boolean metadata, String purpose, String format, int clevel, String description, String removePathPrefix,
            boolean includeVersionNumber, AssetDownloadControls dc,
            DTITaskCreateHandler<AssetArchiveDownloadTask> ch) {
        AssetArchiveDownloadTask task = new AssetArchiveDownloadTask(where, file, content, metadata, purpose, format,
                clevel, description, removePathPrefix, includeVersionNumber, dc);
        task.create(ch);
        return task;
    }

    @Override
    protected String createServiceName() {
        return "asset.archive.download.to.file";
    }

    @Override
    protected void createServiceArgs(XmlWriter w) {
        // Needs a non-null file and controls, which only the request constructor provides.
        w.add("file", _file.path());
        w.add("where", _where);
        w.add("content", _content);
        w.add("metadata", _metadata);
        w.add("purpose", _purpose);
        w.add("format", _format);
        w.add("clevel", _clevel);
        w.add("remove-path-prefix", _removePathPrefix);
        w.add("include-version-number", _includeVersionNumber);
        w.add("description", _description);
        // The export record is added only when the controls ask for one and one is set. Licences
        // are added whenever present, regardless of that flag.
        if (_dc.shouldCreateExportRecord() && _dc.exportRecord() != null) {
            _dc.exportRecord().describeAsXml(w);
        }
        if(_dc.licences() != null){
            _dc.licences().describeAsXml(w);
        }
    }

}
