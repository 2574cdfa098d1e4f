package arc.mf.model.asset.task;

import arc.mf.dtype.CiteableId;
import arc.mf.model.asset.relationship.RelateToRequest;
import arc.mf.model.geo.GeoShape;

import java.util.Map;

/**
 * Holds the options for an asset import. A value of -1 or null means "not set"; fields not reset
 * in the constructor start as false or null.
 */
public class AssetImportControls {

	// Asset namespace/type
	private String _name;
	private String _type;

	// Asset creation
	private String _model;
	private long _pid;
	private CiteableId _pcid;
	private String _description;

	// Create a collection asset
	private boolean _collection;

	// If created collection asset, whether a licence type
	private boolean _licence;

	// Parent collection
	private long _parentCollectionId;
	private String _parentCollectionName;
	private boolean _createParentCollection;
	
	// Asset Meta
	private String _meta;
	private boolean _replaceAllMeta;
	private boolean _allowIncompleteMeta;
	private boolean _allowInvalidMeta;

	private int _compressionLevel;
	
	private String _profile;

	private GeoShape _shape;

	// Comment for asset creation
	private String _comment;

	// Create a relationship with a target asset
	private RelateToRequest _rt;
	
	// Variables
	private Map<String, String> _variables;

	// Number of server request threads set
	private int _nbsr;
	
	private boolean _importEmptyFolders;

	public AssetImportControls() {
		_name = null;
		_type = null;
		_model = null;
		// -1 means no parent id is set.
		_pid = -1;
		_pcid = null;
		_description = null;
		_meta = null;
		_replaceAllMeta = false;
		// -1 means no compression level is set.
		_compressionLevel = -1;
		_profile = null;
		_shape = null;
		_variables = null;
		// -1 means no thread count is set; numberServerRequestsSet tests for exactly this value.
		_nbsr = -1;
		_rt = null;
		_collection = false;
		_parentCollectionId = -1;
		_importEmptyFolders = false;
	}

	/**
	 * Namespace
	 */
	public String name() {
		return _name;
	}

	public void setName(String name) {
		_name = name;
	}

	public String type() {
		return _type;
	}

	public void setType(String type) {
		_type = type;
	}

	/**
	 * Parent id
	 */
	public long parentId() {
		return _pid;
	}

	public void setParentId(long pid) {
		_pid = pid;
	}

	/**
	 * Parent cid
	 */
	public CiteableId parentCid() {
		return _pcid;
	}

	public void setParentCid(CiteableId cid) {
		_pcid = cid;
	}

	/**
	 * Parent collection
	 */
	public void setParentCollectionId(long id) {
		_parentCollectionId = id;
	}

	public long parentCollectionId() {
		return _parentCollectionId;
	}
	
	public void setCreateParentCollection(boolean create) {
		_createParentCollection = create;
	}

	public boolean createParentCollection() {
		return _createParentCollection;
	}
	
	public String parentCollectionName() {
		return _parentCollectionName;
	}
	
	public void setParentCollectionName(String name) {
		_parentCollectionName = name;
	}

	/**
	 * Model
	 */
	public String model() {
		return _model;
	}

	public void setModel(String model) {
		_model = model;
	}

	/**
	 * Description
	 */
	public String description() {
		return _description;
	}

	public void setDescription(String description) {
		_description = description;
	}

	/**
	 * Should we try to create a collection asset ?
	 */
	public boolean collection() {
		return _collection;
	}

	public void setCollection(boolean collection) {
		_collection = collection;
	}

	/**
	 * Should we also create a licence for the created collection ?
	 */
	public boolean licence() {
		return _licence;
	}

	public void setLicence(boolean licence) {
		_licence = licence;
	}

	/**
	 * Meta-data
	 */
	public String meta() {
		return _meta;
	}

	public boolean replaceAllMeta() {
		return _replaceAllMeta;
	}
	
	/**
	 * Content and the replace flag are set together, so the flag always matches the current
	 * metadata.
	 */
	public void setMeta(String meta, boolean replaceAll) {
		_meta = meta;
		_replaceAllMeta = replaceAll;
	}

	/**
	 * Allow incomplete Meta
	 */
	public boolean allowIncompleteMeta() {
		return _allowIncompleteMeta;
	}

	public void setAllowIncompleteMeta(boolean allow) {
		_allowIncompleteMeta = allow;
	}

	/**
	 * Allow invalid Meta
	 */
	public boolean allowInvalidMeta() {
		return _allowInvalidMeta;
	}

	public void setAllowInvalidMeta(boolean allow) {
		_allowInvalidMeta = allow;
	}

	/**
	 * Compression level
	 */
	public int compressionLevel() {
		return _compressionLevel;
	}

	public void setCompressionLevel(int level) {
		_compressionLevel = level;
	}

	/**
	 * Profile
	 */
	public String profile() {
		return _profile;
	}

	public void setProfile(String profile) {
		_profile = profile;
	}

	/**
	 * Shape
	 */
	public GeoShape shape() {
		return _shape;
	}

	public void setShape(GeoShape gs) {
		_shape = gs;
	}

	/**
	 * Comment
	 */
	public String comment() {
		return _comment;
	}

	public void setComment(String comment) {
		_comment = comment;
	}

	/**
	 * Instructions to create a relationship between new asset and specified
	 * target
	 */
	public RelateToRequest relateTo() {
		return _rt;
	}

	public void setRelateTo(RelateToRequest rt) {
		_rt = rt;
	}
	
	/**
	 * Variables
	 */
	public Map<String, String> variables() {
		return _variables;
	}

	/**
	 * Number of server request threads
	 */
	public boolean numberServerRequestsSet() {
		// Any value other than -1, even 0 or a negative number, counts as set.
		if (_nbsr == -1) {
			return false;
		}
		return true;
	}
	
	public int numberServerRequests() {
		return _nbsr;
	}

	public void setNumberServerRequests(int nbsr) {
		_nbsr = nbsr;
	}

	public void setVariables(Map<String, String> variables) {
		_variables = variables;
	}

	/*
	 * Should we import empty folders?
	 */
	public boolean importEmptyFolders() {
		return _importEmptyFolders;
	}

	public void setImportEmptyFolders(boolean importEmptyFolders) {
		_importEmptyFolders = importEmptyFolders;
	}
}
