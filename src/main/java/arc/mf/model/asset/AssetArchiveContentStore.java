/*
 * Records where an asset's content sits inside an archive: the holding asset, the content id from
 * that asset's cid attribute, and the index within the archive.
 */
package arc.mf.model.asset;

import arc.mf.client.xml.XmlElement;

public class AssetArchiveContentStore {

	private AssetRef _a;
	private int _cid;
	private long _idx;

	public AssetArchiveContentStore(XmlElement xe) throws Throwable {

		long id = xe.longValue("asset");
		_a = new AssetRef(id);
		_cid = xe.intValue("asset/@cid");
		_idx = xe.longValue("index");
	}

	public AssetRef asset() {

		return _a;
	}

	public int contentId() {

		return _cid;
	}

	public long archiveIndex() {

		return _idx;
	}

}
