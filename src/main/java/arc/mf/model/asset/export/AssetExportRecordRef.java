/*
 * Reference to one export-record asset, built from a row returned by the export-record query. Id
 * and version come from attributes, and creation time, stime, creator and type come from child
 * elements. The is-methods compare the parsed type.
 */
package arc.mf.model.asset.export;

import arc.mf.client.xml.XmlElement;
import arc.mf.model.asset.AssetRef;
import arc.mf.model.asset.export.AssetExportRecord.CollectionExportType;

import java.util.Date;

public class AssetExportRecordRef extends AssetRef {

    private Date _time;
    private long _stime;
    private String _creator;
    private CollectionExportType _type;

    protected AssetExportRecordRef(XmlElement xe) throws Throwable {
        super(xe.longValue("@id"), xe.intValue("@version"));
        _time = xe.dateValue("ctime");
        // stime is -1 when the row has no stime value.
        _stime = xe.longValue("stime", -1L);
        _creator = xe.value("creator");
        // Missing or unrecognized type text parses as FULL, so isFull also holds for records that
        // carry no type.
        _type = CollectionExportType.fromString(xe.value("type"));
    }

    public long stime() {
        return _stime;
    }

    public Date time() {
        return _time;
    }

    public String creator() {
        return _creator;
    }

    public CollectionExportType type() {
        return _type;
    }

    public boolean isIncremental() {
        return _type == CollectionExportType.INCREMENTAL;
    }

    public boolean isReExport() {
        return _type == CollectionExportType.REEXPORT;
    }

    public boolean isFull() {
        return _type == CollectionExportType.FULL;
    }

}
