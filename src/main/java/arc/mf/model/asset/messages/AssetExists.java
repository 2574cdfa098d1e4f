/*
 * Checks whether an asset exists at a path and returns the reply's "exists" flag. The path is sent
 * as a path-style id.
 */
package arc.mf.model.asset.messages;

import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlWriter;
import arc.mf.object.ObjectMessage;

public class AssetExists extends ObjectMessage<Boolean> {

	private String _path;

	public AssetExists(String path) {
		_path = path;
	}

	@Override
	protected String idToString() {
		return _path;
	}

	@Override
	protected Boolean instantiate(XmlElement xe) throws Throwable {
		return xe.booleanValue("exists");
	}

	@Override
	protected void messageServiceArgs(XmlWriter w) {
		// The id is sent with a "path=" prefix; for example, "/a/b" becomes "path=/a/b".
		w.add("id", "path=" + _path);
	}

	@Override
	protected String messageServiceName() {
		return "asset.exists";
	}

	@Override
	protected String objectTypeName() {
		return "Asset";
	}
}
