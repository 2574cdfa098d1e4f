/*
 * Rebuilds stored "asset.shapefile.download" tasks by passing their id, state and XML to
 * AssetShapefileDownloadTask's restoring constructor.
 */
package arc.mf.model.asset.task;

import arc.mf.client.dti.task.DTITask;
import arc.mf.client.dti.task.TaskTypeFactory;
import arc.mf.client.xml.XmlElement;

public class AssetShapefileDownloadTaskFactory implements TaskTypeFactory {

    public String type() {
        return AssetShapefileDownloadTask.TYPE;
    }

    public DTITask create(long id, DTITask.State state, XmlElement te) throws Throwable {
        return new AssetShapefileDownloadTask(id, state, te);
    }
}
