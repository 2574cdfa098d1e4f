package arc.mf.model.asset.task;

import arc.mf.client.dti.task.DTITask;
import arc.mf.client.xml.XmlElement;

/**
 * Represents an asynchronous cache clear operation
 */
public class AssetCacheClearTask extends DTITask {

    /**
     * Task type key. It must equal the value AssetCacheClearTaskFactory reports.
     */
    public final static String TYPE = "asset.cache.clear";
    public final static String USER_TYPE = "Clear Asset Cache";

    /* Results */
    private long _nbDeleted;
    private long _sizeDeleted;
    private long _nbFailed;

    /**
     * Used for a new request. The result counts start at 0.
     */
    public AssetCacheClearTask() {
    }

    /**
     * Restores a task and its results from XML. nb-deleted, size-deleted and nb-failed are read
     * every time.
     */
    public AssetCacheClearTask(long id, DTITask.State state, XmlElement xe) throws Throwable {
        /* Initialize common members in base class */
        super(id, state, xe);

        /* Parse results */
        _nbDeleted = xe.longValue("nb-deleted");
        _sizeDeleted = xe.longValue("size-deleted");
        _nbFailed = xe.longValue("nb-failed");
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
        return "Deletes files from the local cache";
    }

    /**
     * Returns the number of files deleted from the cache.
     */
    public long nbDeleted() {
        return _nbDeleted;
    }

    /**
     * Returns the size of files deleted from the cache.
     */
    public long sizeDeleted() {
        return _sizeDeleted;
    }

    /**
     * Returns the number of files that failed to be deleted from the cache.
     */
    public long nbFailed() {
        return _nbFailed;
    }

    /**
     * createServiceArgs is not overridden, so any service arguments come from DTITask.
     */
    @Override
    protected String createServiceName() {
        return "asset.cache.clear";
    }

}
