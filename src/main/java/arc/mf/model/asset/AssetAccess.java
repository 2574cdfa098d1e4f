package arc.mf.model.asset;

import arc.mf.access.AccessToken;
import arc.mf.access.LocalAccessToken;
import arc.mf.access.Permission;
import arc.mf.client.xml.XmlElement;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps each asset permission to a local access token. Only the five permissions set in the
 * constructor are known here.
 */
public class AssetAccess {

	private String _path;
	private Map<Permission, AccessToken> _access;

	/**
	 * @param path
	 *            provides a unique identifier for the permission for this asset.
	 * @param xe
	 *            describes which permissions are held on the asset.
	 */
	
	protected AssetAccess(String path, XmlElement xe) throws Throwable {

		_path = path;
		_access = new HashMap<Permission, AccessToken>();

		// master permissions
		set(Asset.ACCESS, xe.booleanValue("access"));
		set(Asset.MODIFY, xe.booleanValue("modify"));
		set(Asset.DESTROY, xe.booleanValue("destroy"));

		// content-permissions
		set(Asset.ACCESS_CONTENT, xe.booleanValue("access-content"));
		set(Asset.MODIFY_CONTENT, xe.booleanValue("modify-content"));
	}

	public void set(Permission p, boolean enabled) {

		_access.put(p, new LocalAccessToken("asset", _path, p, enabled));
	}

	public AccessToken accessToken(Permission p) {

		// A null permission yields null, but any other permission without a token throws.
		if (p == null)
			return null;
		AccessToken t = _access.get(p);
		if (t == null) {
			throw new AssertionError("Invalid permssion type for asset: " + p);
		}
		return t;
	}

}
