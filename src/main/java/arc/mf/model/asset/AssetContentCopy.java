/*
 * Represents one stored copy of an asset's content, read from a "copy" element: its id (0 when @id
 * is absent), creation time, store name and a status that AssetContentStatus parses from the same
 * element. buildFromElement turns every "copies/copy" child into a copy and returns null, not an
 * empty list, when there are none.
 */
package arc.mf.model.asset;

import arc.mf.client.xml.XmlElement;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AssetContentCopy {

	private int _id;
	private Date _ctime;
	private String _store;
	private AssetArchiveContentStore _astore;
	private AssetContentStatus _status;
	private double _ert;
	private String _error;

	public AssetContentCopy(XmlElement xe) throws Throwable {
		_id = xe.intValue("@id", 0);
		_ctime = xe.dateValue("ctime");
		_store = xe.value("store");
		_status = new AssetContentStatus(xe);
	}

	public int id() {
		return _id;
	}

	public AssetContentStatus state() {
		return _status;
	}

	public String store() {
		return _store;
	}

	public boolean contentIsInArchive() {
		if (_astore == null) {
			return false;
		}
		return true;
	}

	public AssetArchiveContentStore archive() {
		return _astore;
	}

	public Date ctime() {
		return _ctime;
	}

	public static List<AssetContentCopy> buildFromElement(XmlElement xe) throws Throwable {
		List<AssetContentCopy> copies = null;
		// The result list is created only when the first child is seen, so an absent or empty
		// "copies/copy" selection returns null and callers must check for it.
		List<XmlElement> cs = xe.elements("copies/copy");
		if (cs != null) {
			for (XmlElement c : cs) {
				if (copies == null) {
					copies = new ArrayList<AssetContentCopy>();
				}
				copies.add(new AssetContentCopy(c));
			}
		}
		return copies;
	}

}
