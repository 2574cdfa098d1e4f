/*
 * Maps the cache clear task type to its class, so a description of that type is rebuilt as an
 * AssetCacheClearTask with its parsed results.
 */
package arc.mf.model.asset.task;

import arc.mf.client.dti.task.DTITask;
import arc.mf.client.dti.task.TaskTypeFactory;
import arc.mf.client.xml.XmlElement;

public class AssetCacheClearTaskFactory implements TaskTypeFactory {

    @Override
    public String type() {
        return AssetCacheClearTask.TYPE;
    }

    @Override
    public DTITask create(long id, DTITask.State state, XmlElement te) throws Throwable {
        return new AssetCacheClearTask(id, state, te);
    }

}
