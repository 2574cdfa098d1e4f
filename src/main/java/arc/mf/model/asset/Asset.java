/*
 * Holds one asset as described by the server's XML reply. The protected constructor parses every
 * attribute and child element once, and the rest of the class only reads the resulting fields.
 * Permission checks go through an AssetAccess built from the access element, so have, canModify
 * and the content checks all consult the same per-permission tokens. Content, relationships, tags,
 * parents, member queries, services, licences and scheduled events become fields, with null
 * standing for an absent element in several of them. URL builders and download pass only the id
 * and version to RemoteServer, and destroy sends an AssetDestroy message.
 */
package arc.mf.model.asset;

import arc.gui.object.action.ActionMessageResponse;
import arc.mf.access.AccessControlledResource;
import arc.mf.access.AccessToken;
import arc.mf.access.Permission;
import arc.mf.client.RemoteServer;
import arc.mf.client.ServerRoute;
import arc.mf.client.file.FileUtil;
import arc.mf.client.util.ActionListener;
import arc.mf.client.util.BitUtil;
import arc.mf.client.util.ObjectUtil;
import arc.mf.client.util.Predicate;
import arc.mf.client.util.Transform;
import arc.mf.client.util.Transformer;
import arc.mf.client.xml.XmlElement;
import arc.mf.dtype.CiteableId;
import arc.mf.dtype.HierarchicalId;
import arc.mf.model.asset.messages.AssetDestroy;
import arc.mf.model.asset.model.AssetModelEntityRef;
import arc.mf.model.asset.namespace.NamespaceRef;
import arc.mf.model.asset.relationship.Related;
import arc.mf.model.asset.relationship.RelationshipTypeRef;
import arc.mf.model.authentication.UserRef;
import arc.mf.model.event.ScheduledEvent;
import arc.mf.model.geo.GeoShape;
import arc.mf.model.geo.GeoShapeFactory;
import arc.mf.model.licence.LicenceAssetRef;
import arc.mf.model.service.ServiceRef;
import arc.mf.model.type.MimeTypeRef;
import arc.mf.object.CanBeDestroyed;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Asset implements AccessControlledResource, CanBeDestroyed {

	/**
	 * A query defining the members of a collection asset, with an optional display name; the two
	 * shorter constructors give an id of -1, meaning no server-assigned id.
	 */
	public static class MemberQuery {

		private int _id;
		private String _name;
		private String _query;


		public MemberQuery(int id, String query, String name) {
			_id = id;
			_query = query;
			_name = name;
		}

		public MemberQuery(String query, String name) {
			this(-1, query, name);
		}

		public MemberQuery(String query) {
			this(query, null);
		}

		public int id() {
			return _id;
		}

		public String name() {
			return _name;
		}

		public void setName(String value) {
			_name = value;
		}

		public String query() {
			return _query;
		}

		public void setQuery(String value) {
			_query = value;
		}

	}

	public static final String RESOURCE_TYPE = "asset";

	/*
	 * "master" permissions of an asset
	 */
	public static final Permission ACCESS = Permission.ACCESS;
	public static final Permission MODIFY = Permission.MODIFY;
	public static final Permission DESTROY = Permission.DESTROY;

	/*
	 * slave-permissions of an asset
	 */
	/**
	 * User can access content. Typically the user also needs permissions (i.e.
	 * Domain.ACCESS) to do so.
	 */
	public static final Permission ACCESS_CONTENT = new Permission(
			"ACCESS-CONTENT");

	/**
	 * User can modify content. Typically the user also needs permissions (i.e.
	 * Domain.MODIFY) to do so.
	 */
	public static final Permission MODIFY_CONTENT = new Permission(
			"MODIFY-CONTENT");

	/**
	 * LICENCE is not registered in AssetAccess, so have(LICENCE) fails there; it is reachable by
	 * name only through permissionByName.
	 */
	public static final Permission LICENCE = new Permission("LICENCE");

	/* Flags */
	private static final byte IS_COLLECTION = 0x01;
	/**
	 * Bit masks packed into _flags; each must use a distinct bit so that isCollection and
	 * isLicence can be read independently.
	 */
	private static final byte IS_LICENCE = 0x02;

	private ServerRoute _route;
	private AssetId _id;
	private int _version;
	/**
	 * Starts at zero; the constructor sets the collection and licence bits, each defaulting to
	 * unset when its attribute is missing.
	 */
	private byte _flags;
	private NamespaceRef _ns;
	private String _name;
	private String _description;
	private MimeTypeRef _type;
	private AssetModelEntityRef _me;
	private CiteableId _cid;
	private HierarchicalId _rid;
	/**
	 * Server clock reading taken with the reply; 0 when the stime element is absent.
	 */
	private long _stime;
	private Date _ctime;
	private Date _mtime;
	private UserRef _createdBy;
	private UserRef _modifiedBy;
	private XmlElement _meta;
	private GeoShape _shape;
	private AssetAccess _access;
	private AssetContent _content;
	private List<Related> _related;
	private List<AssetTag> _tags;
	private List<AssetRef> _parents;
	private List<MemberQuery> _queries;
	private List<ServiceRef> _services;
	private List<LicenceAssetRef> _licences;
	private List<ScheduledEvent> _events;

	/**
	 * Parse order matters: the flags are set before the member query block, which reads
	 * isCollection. Any XML parsing failure propagates as the thrown Throwable.
	 */
	protected Asset(XmlElement xe) throws Throwable {

		_route = ServerRoute.create(xe.value("@proute"));
		_id = AssetId.id(xe.value("@id"));
		_version = xe.intValue("@version");
		_flags = BitUtil.setIf(_flags, IS_COLLECTION,
				xe.booleanValue("@collection", false));
		_flags = BitUtil.setIf(_flags, IS_LICENCE,
				xe.booleanValue("@licence", false));

		_stime = xe.longValue("stime", 0);
		String cid = xe.value("cid");
		if (cid != null) {
			_cid = CiteableId.parseCiteableId(cid);
		}
		String rid = xe.value("rid");
		if (rid != null) {
			_rid = HierarchicalId.parse(rid);
		}
		// A NamespaceRef is created even when the namespace element is missing, so namespace()
		// never returns null.
		_ns = new NamespaceRef(xe.value("namespace"));
		_name = xe.value("name");
		_description = xe.value("description");
		String type = xe.value("type");
		_type = (type == null) ? null : new MimeTypeRef(type);
		String model = xe.value("model");
		_me = (model == null) ? null : new AssetModelEntityRef(model);
		_ctime = xe.dateValue("ctime");
		_mtime = xe.dateValue("mtime");
		_createdBy = UserRef.create(xe.element("creator"));
		_modifiedBy = UserRef.create(xe.element("modifier"));
		// The access path is the asset id and version joined by a colon, so tokens for different
		// versions of one asset are kept distinct.
		_access = new AssetAccess(_id + ":" + _version, xe.element("access"));
		//
		// Meta is an xml element
		//
		_meta = xe.element("meta");
		XmlElement se = xe.element("geoshape");
		if (se == null) {
			_shape = null;
		} else {
			// The shape class is chosen by the factory from the geoshape element's type attribute.
			_shape = GeoShapeFactory.create(se.value("@type"), se);
		}
		//
		// Build the content
		//
		XmlElement ce = xe.element("content");
		if (ce == null) {
			_content = null;
		} else {
			_content = new AssetContent(ce);
		}
		/*
		 * Build the related assets
		 */
		List<XmlElement> res = xe.elements("related");
		// Each related element names one relationship type and holds any number of to elements;
		// each to becomes its own Related entry, so one related element of type X with two targets
		// yields two entries of type X. With no related elements the list stays null rather than
		// empty.
		if (res == null) {
			_related = null;
		} else {
			_related = new ArrayList<Related>();
			for (XmlElement re : res) {
				RelationshipTypeRef rt = new RelationshipTypeRef(
						re.value("@type"));
				List<XmlElement> tes = re.elements("to");
				if (tes != null) {
					for (XmlElement te : tes) {
						_related.add(new Related(rt, new AssetRef(
								te.longValue())));
					}
				}
			}
		}
		/*
		 * Build member tags
		 */
		List<XmlElement> tes = xe.elements("tag");
		// Null when the asset has no tag elements, otherwise one AssetTag per element in document
		// order.
		if (tes == null) {
			_tags = null;
		} else {
			_tags = new ArrayList<AssetTag>(tes.size());
			for (XmlElement te : tes) {
				_tags.add(new AssetTag(te));
			}
		}
		/*
		 * Build parents
		 */
		List<XmlElement> parents = xe.elements("parent");
		// Parent ids are read as plain numbers; null when there are no parent elements.
		if (parents == null) {
			_parents = null;
		} else {
			_parents = new ArrayList<AssetRef>(parents.size());
			for (XmlElement p : parents) {
				_parents.add(new AssetRef(p.longValue()));
			}
		}
		/*
		 * Build Member Queries
		 */
		if (isCollection()) {
			List<XmlElement> queries = xe.elements("members/query");
			if (queries != null) {
				_queries = new ArrayList<MemberQuery>();
				for (XmlElement e : queries) {
					_queries.add(new MemberQuery(e.intValue("@id"), e
							.stringValue(), e.stringValue("@name", "")));
				}
			}
		}
		/* Services */
		_services = xe.elements("services/service", new Transformer<XmlElement, ServiceRef>() {
			@Override
			protected ServiceRef doTransform(XmlElement se) throws Throwable {
				return new ServiceRef(se.value("@name"), se
						.value("label"), se.value("description"),
						se.booleanValue("@access"));
			}
		});
		/* Licences */
		_licences = xe.elements("licences/licence", new Transformer<XmlElement, LicenceAssetRef>() {
			@Override
			protected LicenceAssetRef doTransform(XmlElement le) throws Throwable {
				return new LicenceAssetRef(le.longValue(), le.value("@name"),
						le.booleanValue("@active"),
						le.booleanValue("@administer"));
			}
		});

		/* Scheduled Events */
		_events = ScheduledEvent.events(xe,"scheduled-events/event");
	}

	public ServerRoute serverRoute() {

		return _route;
	}

	/**
	 * The server number comes from the server-qualified AssetId, whereas id() gives the id that is
	 * unique only within that server.
	 */
	public long server() {

		return _id.server();
	}

	public AssetId serverQualifiedId() {

		return _id;
	}

	/** Unique identifer. Only unique within a server. */
	public long id() {

		return _id.id();
	}

	public int version() {

		return _version;
	}

	public boolean isCollection() {

		return BitUtil.isSet(_flags, IS_COLLECTION);
	}

	public boolean isLicence() {

		return BitUtil.isSet(_flags, IS_LICENCE);
	}

	public CiteableId cid() {

		return _cid;
	}

	public HierarchicalId rid() {
		return _rid;
	}

	public NamespaceRef namespace() {

		return _ns;
	}

	/** Server clock time. Use to convert server times to client times */
	public long serverClockTime() {

		return _stime;
	}

	public String name() {

		return _name;
	}

	/**
	 * With addExtension, the content's file extension is appended unless the stored name already
	 * has that extension: a name of report with content extension pdf gives report.pdf, while
	 * report.pdf is returned unchanged. Without content or extension the stored name is returned
	 * as is.
	 */
	public String name(boolean synthesizeIfNoName, boolean addExtension) {

		// When there is no stored name, a name like "asset_<id>_v_3.pdf" is synthesized if
		// synthesizeIfNoName is set; otherwise null is returned.
		if (_name == null) {
			if (!synthesizeIfNoName) {
				return null;
			}
			AssetContent ac = content();
			String name = "asset_" + _id + "_v_" + _version;
			if (ac != null) {
				if (ac.fileExtension() != null) {
					name += "." + ac.fileExtension();
				}
			}
			return name;
		} else {
			String name = _name;
			if (addExtension) {
				AssetContent ac = content();
				if (ac != null) {
					String cext = ac.fileExtension();
					if (cext != null) {
						String ext = FileUtil.extension(_name);
						if (!ObjectUtil.equals(cext, ext)) {
							name += "." + cext;
						}
					}
				}
			}
			return name;
		}
	}

	public String description() {

		return _description;
	}

	public MimeTypeRef type() {

		return _type;
	}

	public AssetModelEntityRef model() {

		return _me;
	}

	public Date createTime() {

		return _ctime;
	}

	public Date modifyTime() {

		return _mtime;
	}

	public UserRef createdBy() {

		return _createdBy;
	}

	public UserRef modifiedBy() {

		return _modifiedBy;
	}

	public XmlElement meta() {

		return _meta;
	}

	public GeoShape shape() {

		return _shape;
	}

	/**
	 * True only when the reply named a model for this asset.
	 */
	public boolean hasModel() {

		if (_me == null) {
			return false;
		}
		return true;
	}

	public boolean canModify() {

		return have(MODIFY);
	}

	/**
	 * True only when a content element was parsed and it records no removal; content that was
	 * removed counts as absent.
	 */
	public boolean hasContent() {

		if (_content == null) {
			return false;
		}
		return _content.hadContent() ? false : true;
	}

	public boolean canAccessContent() {

		return have(ACCESS_CONTENT);
	}

	public boolean canModifyContent() {

		return have(MODIFY_CONTENT);
	}

	public AssetContent content() {

		return _content;
	}

	public List<Related> related() {

		return _related;
	}

	/**
	 * Keeps only relationships whose type name equals the given string exactly, so the match is
	 * case-sensitive.
	 */
	public List<Related> related(final String type) {

		return Transform.filter(_related, new Predicate<Related>() {
			@Override
			protected boolean doEval(Related r) throws Throwable {
				if (r.type().name().equals(type)) {
					return true;
				} else {
					return false;
				}
			}
		});
	}

	public List<AssetRef> parents() {
		return _parents;
	}

	public List<AssetTag> tags() {

		return _tags;
	}

	/**
	 * False both when no licence list was built and when it is empty.
	 */
	public boolean hasLicence() {

		if (_licences == null) {
			return false;
		}
		return _licences.isEmpty() ? false : true;
	}

	public List<LicenceAssetRef> licences() {

		return _licences;
	}

	/**
	 * The icon and content URLs are built from the local id and version only; the server route is
	 * not consulted.
	 */
	public String iconURL(int size) {

		return RemoteServer.iconUrl(id(), version(), size);
	}

	public String contentURL() {

		return RemoteServer.contentUrl(id(), version());
	}

	public String inlineContentURL() {

		return RemoteServer.inlineContentUrl(id(), version());
	}

	public String attachmentContentURL() {

		return RemoteServer.attachmentContentUrl(id(), version());
	}

	public void download() {

		download(null);
	}

	/**
	 * The file name falls back in turn to the stored name, the given default, then asset__ plus
	 * the id and content extension; if all fail the name passed on is null.
	 */
	public void download(String defaultName) {

		String name = name();
		if (name == null) {
			name = defaultName;
		}
		if (name == null) {
			AssetContent ac = content();
			if (ac != null) {
				name = "asset__" + id() + "." + ac.fileExtension();
			}
		}
		RemoteServer.download(contentURL(), name);
	}

	@Override
	public AccessToken accessToken(Permission p) {

		return _access.accessToken(p);
	}

	/**
	 * Only the five permissions AssetAccess registers have tokens; asking for any other, such as
	 * LICENCE, raises AssertionError inside AssetAccess.accessToken.
	 */
	@Override
	public boolean have(Permission p) {

		AccessToken t = accessToken(p);
		assert t != null : "Permission not supported: " + p;
		return t.haveAccess();
	}

	@Override
	public String resourceName() {

		return "Asset";
	}

	/**
	 * The destroy request is sent asynchronously; the listener is told the outcome through the
	 * message response.
	 */
	@Override
	public void destroy(ActionListener l) {

		new AssetDestroy(this).send(new ActionMessageResponse(l));
	}

	public List<MemberQuery> memberQueries() {

		return _queries;
	}

	public List<ServiceRef> services() {

		return _services;
	}

	public List<ScheduledEvent> events() {
		
		return _events;
	}
	// Turns the name of a permission as returned by the Permission.name()
	// method back to a Permission object. Used when dealing with server
	// returns that list the permission names.
	//
	public static Permission permissionByName(String name) {

		// A null name short-circuits to null before any lookup.
		if (name == null) {
			return null;
		}

		// LICENCE is specific to assets, so it is resolved here.
		if (name.equalsIgnoreCase(LICENCE.name())) {
			return LICENCE;
		}

		return Permission.byName(name);
	}

}
