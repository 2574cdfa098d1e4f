package arc.mf.model;

import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlStringWriter;
import arc.mf.dtype.CiteableId;
import arc.mf.model.asset.model.AssetModel;
import arc.mf.object.ObjectRef;

/**
 * Reference that fetches a model instance asset through asset.get by id and version.
 */
public class ModelInstanceAssetRef extends ObjectRef<ModelInstanceAsset> {

	private CiteableId _cid;
	private long _id;
	private int _version;
	private String _name;
	private String _namespace;
	private String _description;
	private AssetModel _modelDefinition;

	/**
	 * Static helper method to decorate a model instance asset with the display
	 * name of the model and the asset id.
	 * 
	 * @param model
	 *            : the data model
	 * @param miRef
	 *            : reference to the instance or asset
	 * @return the display name of the model followed by the id in brackets
	 */
	public static String decoratedName(AssetModel model, ModelInstanceAssetRef miRef) {
		return model.displayName() + " (" + miRef.id() + ")";
	}

	public ModelInstanceAssetRef(long id) {

		// Version 0 is passed through unchanged to the version attribute of the request.
		this(null, id, 0, null, null, null);
	}
	
	public ModelInstanceAssetRef(long id, int version) {

		this(null, id, version, null, null, null);
	}

	public ModelInstanceAssetRef(CiteableId cid, long id, int version) {

		this(cid, id, version, null, null, null);
	}

	public ModelInstanceAssetRef(CiteableId cid, long id, int version,
			String name, String description, String namespace) {

		_cid = cid;
		_id = id;
		_version = version;

		_name = name;
		_namespace = namespace;
		_description = description;

	}

	/**
	 * Invoke to use a local proxy
	 * 
	 * @param mia
	 */
	public ModelInstanceAssetRef(ModelInstanceAsset mia) {

		// This builds a reference around an existing asset, so only its cid, id and version are
		// copied; name, namespace and description stay null.
		super(mia);

		_cid = mia.cid();
		_id = mia.id();
		_version = mia.version();
	}

	public CiteableId cid() {

		return _cid;
	}

	public long id() {

		return _id;
	}

	public int version() {

		return _version;
	}

	public String name() {

		return _name;
	}

	public String namespace() {

		return _namespace;
	}

	public String description() {

		return _description;
	}

	@Override
	protected void resolveServiceArgs(XmlStringWriter w) {

		// Emits an id element carrying the id as its value and the version as an attribute.
		w.add("id", new String[]{"version", String.valueOf(_version)}, _id);
	}

	@Override
	protected String resolveServiceName() {

		return "asset.get";
	}

	@Override
	protected ModelInstanceAsset instantiate(XmlElement xe) throws Throwable {

		// The asset is read from the nested asset element, and the definition set at this point is
		// attached, so call setModelDefinition before resolving.
		return new ModelInstanceAsset(xe.element("asset"), _modelDefinition);
	}

	@Override
	public String referentTypeName() {

		return "Model:asset";
	}

	@Override
	public String idToString() {

		return String.valueOf(_id);
	}

	public String cidOrIdToString() {

		// The cid is preferred when present; otherwise the numeric id is used, e.g. "1234".
		if (_cid == null) {
			return idToString();
		}

		return _cid.toString();
	}

	public void setModelDefinition(AssetModel modelDefn) {

		_modelDefinition = modelDefn;
	}
}
