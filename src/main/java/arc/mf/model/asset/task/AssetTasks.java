/*
 * declare adds one factory for each of the five asset task types to TaskTypeRegistry, so stored
 * tasks of those types can be rebuilt from their XML.
 */
package arc.mf.model.asset.task;

import arc.mf.client.dti.task.TaskTypeRegistry;

public class AssetTasks {

    public static void declare() {
        TaskTypeRegistry.add(new AssetImportTaskFactory());
        TaskTypeRegistry.add(new AssetDownloadTaskFactory());
        TaskTypeRegistry.add(new AssetCacheClearTaskFactory());
        TaskTypeRegistry.add(new AssetArchiveDownloadTaskFactory());
        TaskTypeRegistry.add(new AssetShapefileDownloadTaskFactory());
    }
}
