/*
 * Describes one asset's content as parsed from the content element: its MIME and logical types,
 * file extension, times, size, checksum, store, status, copies, annotations and archive location.
 * A removed child element becomes a RemoveEvent recording who removed the content, when, how and
 * why, and hadContent reports whether such an event exists. RemoveAction pairs each removal kind
 * with a numeric id that actionById maps back.
 */
package arc.mf.model.asset;

import arc.mf.client.util.Transformer;
import arc.mf.client.xml.XmlElement;
import arc.mf.model.asset.annotation.AnnotatedLocation;
import arc.mf.model.type.MimeTypeRef;

import java.util.Date;
import java.util.List;

public class AssetContent {

	public static enum RemoveAction {
		TRUNCATE(1), DESTROY(2);

		private int _id;

		RemoveAction(int id) {
			_id = id;
		}

		public int id() {
			return _id;
		}

		/**
		 * Linear scan over the two actions; an id without a match, such as 3, yields null.
		 */
		public static RemoveAction actionById(int id) {
			RemoveAction as[] = RemoveAction.values();
			for (RemoveAction a : as) {
				if (a.id() == id) {
					return a;
				}
			}
			return null;
		}
	}

	public class RemoveEvent {

		private long _uid;
		private Date _time;
		private RemoveAction _action;
		private String _reason;

		/**
		 * A missing remover id becomes -1; the action text is matched case-insensitively, and any
		 * value other than destroy or truncate leaves the action null.
		 */
		public RemoveEvent(XmlElement re) throws Throwable {

			_uid = re.longValue("by/uid", -1);
			_time = re.dateValue("time");
			String a = re.value("action");
			if (a.equalsIgnoreCase("destroy")) {
				_action = RemoveAction.DESTROY;
			} else if (a.equalsIgnoreCase("truncate")) {
				_action = RemoveAction.TRUNCATE;
			} else {
				_action = null;
			}
			_reason =re.value("reason");
		}

		public long uid() {

			return _uid;
		}

		public Date time() {

			return _time;
		}

		public RemoveAction action() {

			return _action;
		}

		public String reason() {

			return _reason;
		}
	}

	private int _id;
	private MimeTypeRef _type;
	private String _ext;
	private MimeTypeRef _lctype;
	private Date _ctime;
	private Date _aStart;
	private Date _aEnd;
	private long _size;
	private long _checkSum;
	private String _store;
	private RemoveEvent _re;

	private AssetArchiveContentStore _astore;
	private AssetContentStatus _status;
	private List<AssetContentCopy> _copies;
	private List<AnnotatedLocation> _annotations;

	protected AssetContent(XmlElement xe) throws Throwable {

		_id = xe.intValue("@id");
		String lt = xe.value("ltype");
		if (lt == null) {
			_lctype = null;
		} else {
			_lctype = new MimeTypeRef(lt);
		}

		XmlElement te = xe.element("type");
		if (te == null) {
			_type = null;
			_ext = null;
		} else {
			_type = new MimeTypeRef(te.value());
			_ext = te.value("@ext");
		}

		_ctime = xe.dateValue("ctime");
		_aStart = xe.dateValue("time/acquisition/start");
		_aEnd = xe.dateValue("time/acquisition/end");
		// Size is -1 when the reply gives none, so callers can tell unknown from zero-length
		// content.
		_size = xe.longValue("size", -1);
		// The checksum is read as hexadecimal, so csum ff gives 255; it is 0 when absent.
		_checkSum = xe.longValueForRadix("csum", 16, 0);
		_status = new AssetContentStatus(xe);
		_store = xe.value("store");

		/*
		 * Add archive store info, if in an archive
		 */
		XmlElement ae = xe.element("archive-store");
		if (ae != null) {
			_astore = new AssetArchiveContentStore(ae);
		}
		/*
		 * Add copies
		 */
		_copies = AssetContentCopy.buildFromElement(xe);
		/*
		 * Annotations
		 */
		_annotations = xe.elements("annotations/annotation", new Transformer<XmlElement, AnnotatedLocation>() {
			@Override
			protected AnnotatedLocation doTransform(XmlElement ae) throws Throwable {
				return new AnnotatedLocation(ae);
			}
		});
		/*
		 * Was the content removed?
		 */
		XmlElement re = xe.element("removed");
		if (re != null) {
			_re = new RemoveEvent(re);
		}

	}

	public int id() {

		return _id;
	}

	public MimeTypeRef logicalType() {

		return _lctype;
	}

	public MimeTypeRef type() {

		return _type;
	}

	public String fileExtension() {

		return _ext;
	}

	public String store() {
		return _store;
	}

	/**
	 * True exactly when an archive-store element was present, in which case archive() is non-null.
	 */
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

	public Date acquisitionTimeStart() {

		return _aStart;
	}

	public Date acquisitionTimeEnd() {

		return _aEnd;
	}

	public long size() {

		return _size;
	}

	public long checkSum() {

		return _checkSum;
	}

	public AssetContentStatus status() {

		return _status;
	}

	/**
	 * Without a parsed copy list the content counts as one copy, so a reply listing no copies
	 * gives 1 rather than 0.
	 */
	public int copyCount() {

		return _copies == null ? 1 : _copies.size();
	}

	public List<AssetContentCopy> copies() {

		return _copies;
	}

	public List<AnnotatedLocation> annotations() {
		return _annotations;
	}

	/**
	 * True when the content was removed, not when it exists; Asset.hasContent inverts it.
	 */
	public boolean hadContent() {

		return _re != null;
	}
}
