/*
 * Builds data-transfer tasks that download the assets matched by a query into a local shapefile.
 * createForQuery builds a task from the query, target file, geometry, template and download
 * controls, then calls the inherited create. createServiceArgs sends these values to the
 * "asset.shapefile.download.to.file" service. The XML constructor restores only the target file
 * and progress counters, so the query, geometry, template and controls stay null on restored
 * tasks.
 */
package arc.mf.model.asset.task;

import arc.mf.client.dti.file.DTIFile;
import arc.mf.client.dti.task.DTITask;
import arc.mf.client.dti.task.DTITaskCreateHandler;
import arc.mf.client.file.LocalFile;
import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlWriter;

public class AssetShapefileDownloadTask extends DTITask {

    public static final String TYPE = "asset.shapefile.download";
    public static final String USER_TYPE = "Asset Shapefile Download";

    private AssetDownloadControls _dc;
    private String _where;
    private LocalFile _file;
    private String _geometry;
    private XmlElement _template;

    /**
     * Counters start at zero and change only when a restored task has a progress element.
     */
    private long _totalAssets = 0;
    private long _totalSize = 0;
    private long _totalDownloaded = 0;

    public AssetShapefileDownloadTask(String where, LocalFile file, String geometry, XmlElement template,
                                      AssetDownloadControls dc) {
        super();
        _where = where;
        _dc = dc;
        _file = file;
        _geometry = geometry;
        _template = template;
    }

    public AssetShapefileDownloadTask(long id, State state, XmlElement xe) throws Throwable {
        super(id, state, xe);

        // No "to/file" element leaves the target file null.
        XmlElement fe = xe.element("to/file");
        if (fe != null) {
            _file = new DTIFile(fe);
        } else {
            _file = null;
        }

        XmlElement pe = xe.element("progress");
        if (pe != null) {
            setProgress(pe.doubleValue("percent"));
            // Asset count and total size are read from the nested "total" element, and downloaded
            // bytes from "downloaded".
            _totalAssets = pe.longValue("total/count");
            _totalSize = pe.longValue("total/size");
            _totalDownloaded = pe.longValue("downloaded");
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
        return "Download assets as ESRI shapefile format from the server to the local computer";
    }

    @Override
    public boolean willReportProgress() {
        return true;
    }

    public LocalFile file() { return _file; }

    public String where() {
        return _where;
    }

    public XmlElement template() {
        return _template;
    }

    public String geometry() {
        return _geometry;
    }

    public static AssetShapefileDownloadTask createForQuery(
            String where, LocalFile file, String geometry, XmlElement template,
            AssetDownloadControls dc, DTITaskCreateHandler<AssetShapefileDownloadTask> ch) {
        AssetShapefileDownloadTask task
                = new AssetShapefileDownloadTask(where, file, geometry, template, dc);
        task.create(ch);
        return task;
    }

    @Override
    protected String createServiceName() {
        return "asset.shapefile.download.to.file";
    }

    /**
     * Needs _file and _dc to be set, which only the query constructor does. Sends the file path,
     * query, geometry and the template element as given, then the export record only when the
     * controls request one and it exists, then any licences.
     */
    @Override
    protected void createServiceArgs(XmlWriter w) {
        w.add("file",_file.path());
        w.add("where", _where);
        w.add("geometry", _geometry);
        w.add(_template);
        if (_dc.shouldCreateExportRecord() && _dc.exportRecord() != null) {
            _dc.exportRecord().describeAsXml(w);
        }
        if (_dc.licences() != null) {
            _dc.licences().describeAsXml(w);
        }
    }
}
