/*
 * Rebuilds stored "asset.import" tasks by passing their id, state and XML to AssetImportTask's
 * restoring constructor.
 */
package arc.mf.model.asset.task;

import arc.mf.client.dti.task.DTITask;
import arc.mf.client.dti.task.TaskTypeFactory;
import arc.mf.client.xml.XmlElement;

public class AssetImportTaskFactory implements TaskTypeFactory {

    public AssetImportTaskFactory() {
    }

    @Override
    public String type() {
        return AssetImportTask.TYPE;
    }

    @Override
    public DTITask create(long id, DTITask.State state, XmlElement te) throws Throwable {
        return new AssetImportTask(id, state, te);
    }

}
