/*
 * Reports the same asset download type as AssetDownloadTaskFactory and builds tasks identically,
 * through AssetDownloadTask's id, state and XML constructor.
 */
package arc.mf.model.asset.task;

import arc.mf.client.dti.task.DTITask;
import arc.mf.client.dti.task.TaskTypeFactory;
import arc.mf.client.xml.XmlElement;

public class AssetImportDownloadTaskFactory implements TaskTypeFactory {

	@Override
	public String type() {
		return AssetDownloadTask.TYPE;
	}

	@Override
	public DTITask create(long id, DTITask.State state, XmlElement te) throws Throwable {
		return new AssetDownloadTask(id, state, te);
	}

}
