/*
 * Builds a data-transfer task that asks the server to download assets, either into a cache or to a
 * local file or folder, and exposes the progress it reports. Each static create method builds the
 * task from one source: a single asset, named assets, namespaces or a query. It then calls
 * create(ch) on the task. The overridden createServiceName and createServiceArgs pick the service
 * and write its arguments from that source and the download controls. A task rebuilt from task XML
 * by the id, state and XML constructor instead reads its destination and running counters from
 * that XML, and the getters return them.
 */
package arc.mf.model.asset.task;

import arc.mf.client.dti.file.DTIDirectory;
import arc.mf.client.dti.file.DTIFile;
import arc.mf.client.dti.task.DTITask;
import arc.mf.client.dti.task.DTITaskCreateHandler;
import arc.mf.client.file.LocalFile;
import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlWriter;
import arc.mf.model.asset.AssetRef;
import arc.mf.model.asset.namespace.NamespaceRef;

import java.util.List;

public class AssetDownloadTask extends DTITask {

	public static final String TYPE = "asset.download";
	public static final String USER_TYPE = "Asset Download";

	public static final String ARCITECTA_ASSET_METADATA_FORMAT = "Arcitecta Asset";
	public static final String NO_LAYOUT_FORMAT = "None";
	public static final String ARCITECTA_ASSET_LAYOUT_FORMAT = "By Collection";
	public static final String ARCITECTA_SHAPEFILE_PROFILE = "Asset ID and Name (Default)";

	/**
	 * Single-asset source. It is null whenever another source or the XML constructor is used.
	 */
	private AssetRef _a;

	/**
	 * Pairs an asset with a name, which createServiceArgs sends as the name attribute of that
	 * asset's id element.
	 */
	public static class NamedAssetRef {
		private AssetRef _a;
		private String _name;

		public NamedAssetRef(AssetRef a, String name) {
			_a = a;
			_name = name;
		}

		public AssetRef asset() {
			return _a;
		}

		public String name() {
			return _name;
		}
	}
	private List<NamedAssetRef> _as;

	private List<NamespaceRef> _ns;
	private String _query;

	/**
	 * Supplies every option written in createServiceArgs. Only the request constructors set it,
	 * and they call dc.context() at once, so they need a non-null value.
	 */
	private AssetDownloadControls _dc;
	private String _context;

	/**
	 * Progress counters. Only the XML constructor fills them, from the progress element; a task
	 * built for a request keeps them at 0.
	 */
	private long _totalNbAssets;
	private long _totalSize;
	private long _totalNbDownloaded;
	private long _totalSizeDownloaded;
	// Assets that were skipped rather than downloaded
	private long _totalNbSkipped;
	private long _totalSizeSkipped;

	private long _totalNbProcessed;
	private long _totalSizeProcessed;
	private long _totalNbDecompressed;
	private long _totalSizeDecompressed;
	/**
	 * A value of -1 marks that no asset is current, which haveCurrentAsset tests.
	 */
	private long _currentAssetId;
	private int _currentAssetVersion;
	private long _currentAssetSize;

	/**
	 * The destination. A null value selects the cache service in createServiceName and leaves out
	 * every file-only argument.
	 */
	private LocalFile _file;

	/**
	 * With no destination, _file stays null, so the task downloads to the cache.
	 */
	public AssetDownloadTask(AssetRef a, AssetDownloadControls dc) {
		// Download to cache
		_a = a;
		_as = null;
		_ns = null;
		_query = null;
		_file = null;
		_dc = dc;
		_context = dc.context();
	}

	public AssetDownloadTask(AssetRef a, LocalFile to, AssetDownloadControls dc, boolean forNamespace) {
		// Download an asset to a file/folder
		_a = a;
		_as = null;
		_ns = null;
		_query = null;
		_file = to;
		_dc = dc;
		_context = dc.context();
	}

	public AssetDownloadTask(List<NamedAssetRef> as, LocalFile to, AssetDownloadControls dc) {
		// Download assets to a file/folder
		_a = null;
		_as = as;
		_ns = null;
		_query = null;
		_file = to;
		_dc = dc;
		_context = dc.context();
	}

	public AssetDownloadTask(List<NamespaceRef> ns, LocalFile to, AssetDownloadControls dc, boolean forNamespace) {
		// Download assets to a file/folder
		_a = null;
		_as = null;
		_ns = ns;
		_query = null;
		_file = to;
		_dc = dc;
		_context = dc.context();
	}

	public AssetDownloadTask(String query, LocalFile to, AssetDownloadControls dc, boolean forNamespace) {
		// Download assets to a file/folder
		_a = null;
		_as = null;
		_ns = null;
		_query = query;
		_file = to;
		_dc = dc;
		_context = dc.context();
	}

	/**
	 * Rebuilds a task from its XML so its destination and progress can be shown again. The source
	 * fields and _dc stay null.
	 */
	public AssetDownloadTask(long id, DTITask.State state, XmlElement xe) throws Throwable {
		super(id, state, xe);

		// Extract download arguments
		//
		// to/file/@path
		// to/directory/@path
		XmlElement fe = xe.element("to/file");
		// The directory element is looked up only when there is no to/file element, so a file
		// destination takes precedence.
		XmlElement de = null;
		if (fe == null) {
			de = xe.element("to/directory");
		}
		if (fe != null) {
			_file = new DTIFile(fe);
		} else if (de != null) {
			_file = new DTIDirectory(de);
		} else {
			// With neither element present, the task counts as a cache download.
			_file = null;
		}

		// Extract progress as needed
		XmlElement pe = xe.element("progress");
		// Without a progress element, the counters stay 0 and the context stays null.
		if (pe != null) {
			setProgress(pe.doubleValue("percent"));

			_context = pe.value("context");

			_totalNbAssets = pe.longValue("total/count", 0);
			_totalSize = pe.longValue("total/size", 0);

			_totalNbSkipped = pe.longValue("skipped/count", 0);
			_totalSizeSkipped = pe.longValue("skipped/size", 0);

			_totalNbDownloaded = pe.longValue("downloaded/count", 0);
			_totalSizeDownloaded = pe.longValue("downloaded/size", 0);

			_totalNbProcessed = pe.longValue("processed/count", 0);
			_totalSizeProcessed = pe.longValue("processed/size", 0);

			_totalNbDecompressed = pe.longValue("decompressed/count", 0);
			_totalSizeDecompressed = pe.longValue("decompressed/size", 0);

			// The default of -1 when the element is absent makes haveCurrentAsset return false.
			_currentAssetId = pe.longValue("current-asset", -1);
			_currentAssetVersion = pe.intValue("current-asset/@version", 0);
			_currentAssetSize = pe.longValue("current-size", 0);
		}
	}

	@Override
	public String type() {
		return TYPE;
	}

	@Override
	public String userFriendlyTypeName() {
		return USER_TYPE;
	}

	@Override
	public String description() {
		return "Download assets from the server to the local computer";
	}

	@Override
	public String context() {
		return _context;
	}

	@Override
	public boolean willReportProgress() {
		return true;
	}

	public AssetRef asset() {
		return _a;
	}

	public LocalFile file() {
		return _file;
	}

	public long totalNbAssets() {
		return _totalNbAssets;
	}

	public long totalSize() {
		return _totalSize;
	}

	public long totalNbDownloaded() {
		return _totalNbDownloaded;
	}

	public long totalSizeDownloaded() {
		return _totalSizeDownloaded;
	}

	public long totalNbSkipped() {
		return _totalNbSkipped;
	}

	public long totalSizeSkipped() {
		return _totalSizeSkipped;
	}

	public long totalNbProcessed() {
		return _totalNbProcessed;
	}

	public long totalSizeProcessed() {
		return _totalSizeProcessed;
	}

	public long totalNbDecompressed() {
		return _totalNbDecompressed;
	}

	public long totalSizeDecompressed() {
		return _totalSizeDecompressed;
	}

	public boolean haveCurrentAsset() {
		if (_currentAssetId == -1) {
			return false;
		}
		return true;
	}

	public long currentAssetId() {
		return _currentAssetId;
	}

	public int currentAssetVersion() {
		return _currentAssetVersion;
	}

	public long currentAssetSize() {
		return _currentAssetSize;
	}

	public static AssetDownloadTask create(AssetRef a, AssetDownloadControls dc, DTITaskCreateHandler<AssetDownloadTask> ch) {
		AssetDownloadTask task = new AssetDownloadTask(a, dc);
		task.create(ch);
		return task;
	}

	public static AssetDownloadTask create(AssetRef a, LocalFile to, AssetDownloadControls dc, DTITaskCreateHandler<AssetDownloadTask> ch) {
		AssetDownloadTask task = new AssetDownloadTask(a, to, dc, true);
		task.create(ch);
		return task;
	}

	public static AssetDownloadTask create(List<NamedAssetRef> as, LocalFile to, AssetDownloadControls dc,
			DTITaskCreateHandler<AssetDownloadTask> ch) {
		AssetDownloadTask task = new AssetDownloadTask(as, to, dc);
		task.create(ch);
		return task;
	}

	public static AssetDownloadTask createForNamespaces(List<NamespaceRef> ns, LocalFile to, AssetDownloadControls dc,
			DTITaskCreateHandler<AssetDownloadTask> ch) {
		AssetDownloadTask task = new AssetDownloadTask(ns, to, dc, true);
		task.create(ch);
		return task;
	}

	public static AssetDownloadTask createForQuery(String query, LocalFile to, AssetDownloadControls dc,
			DTITaskCreateHandler<AssetDownloadTask> ch) {
		AssetDownloadTask task = new AssetDownloadTask(query, to, dc, true);
		task.create(ch);
		return task;
	}

	/**
	 * For example, a task built with create(a, dc, ch) has a null _file and calls the cache
	 * service. Any task given a LocalFile calls the file service.
	 */
	@Override
	protected String createServiceName() {
		if (_file == null) {
			// Download to the remote cache
			return "asset.download.to.cache";
		} else {
			// Download to local files/folders
			return "asset.download.to.file";
		}
	}

	@Override
	protected void createServiceArgs(XmlWriter w) {
		// The four source checks are independent, and each non-null source is written. Each
		// request constructor sets only one of them.
		if (_a != null) {
			// Single asset
			w.add("id", new String[] { "version", String.valueOf(_a.version()) }, _a.id());
		}
		if (_as != null) {
			// Named assets
			for (NamedAssetRef nr : _as) {
				AssetRef a = nr.asset();
				// For example, asset id 42 at version 3 named a.txt becomes an id element with
				// value 42 and attributes version=3 and name=a.txt.
				w.add("id", new String[] { "version", String.valueOf(a.version()), "name", nr.name() }, a.id());
			}
		}
		if (_ns != null) {
			// Namespaces
			for (NamespaceRef ns : _ns) {
				w.add("namespace", ns.path());
			}
		}
		if (_query != null) {
			// Query condition
			w.add("where", _query);
		}
		if (_file != null) {
			w.add("file", _file.path());
			// The collision policy is only meaningful for a file destination. It is sent as the
			// lower-cased display name of the controls' value.
			w.add("collisions", _dc.collisions().displayName().toLowerCase());
		}
		w.add("decompress", _dc.decompress());
		w.add("manifest", _dc.manifest());
		w.add("content", _dc.content());
		w.add("content-only", _dc.assetsWithContentOnly());
		// The parent count is sent as 0 when parents are not included, so the element is always
		// present for file downloads.
		if (_file != null) {
			if (_dc.includeParents()) {
				w.add("nb-parents", _dc.numberOfParents());
			} else {
				w.add("nb-parents", 0);
			}
			// The transform block is written only for file destinations. Each child appears only
			// when its part is non-null, with one xpath element per layout path.
			TransformTemplate tt = _dc.transformTemplate();
			if (tt != null) {
				w.push("transform");
				if (tt.profile() != null) {
					w.add("profile", tt.profile());
				}
				if (tt.csvTemplate() != null) {
					w.add("csv-template", tt.csvTemplate());
				}
				if (tt.layout() != null) {					
					for (String p : tt.layout().paths()) {
						w.add("xpath", p);
					}
				}				
				w.pop();
			}
		}
		// The context is read again from the controls here, not from _context.
		if (_dc.context() != null) {
			w.add("context", _dc.context());
		}
		if (_dc.nameXPath() != null) {
			w.add("name-xpath", _dc.nameXPath());
		}
		// An export record is described only when the flag is set and a record exists, so a set
		// flag alone writes nothing.
		if ((_dc.shouldCreateExportRecord()) && (_dc.exportRecord() != null)) {
			_dc.exportRecord().describeAsXml(w);
		}
		if (_dc.licences() != null) {
			_dc.licences().describeAsXml(w);
		}
		if (_dc.transcodes() != null) {
			_dc.transcodes().describeAsXml(w);
		}
	}
}
