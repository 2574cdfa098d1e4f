/*
 * Registers the archive download task type: type() returns the task's TYPE, and create() rebuilds
 * an AssetArchiveDownloadTask from a server task description.
 */
package arc.mf.model.asset.task;

import arc.mf.client.dti.task.DTITask;
import arc.mf.client.dti.task.TaskTypeFactory;
import arc.mf.client.xml.XmlElement;

public class AssetArchiveDownloadTaskFactory implements TaskTypeFactory {

    @Override
    public String type() {
        return AssetArchiveDownloadTask.TYPE;
    }

    @Override
    public DTITask create(long id, DTITask.State state, XmlElement te) throws Throwable {
        return new AssetArchiveDownloadTask(id, state, te);
    }

}
