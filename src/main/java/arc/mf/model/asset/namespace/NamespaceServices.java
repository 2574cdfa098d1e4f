/*
 * Defines service references for namespace administration and registers them with
 * AccessControlledResourceCache. A static flag ensures that only the first call to declare
 * registers them and later calls return at once.
 */
package arc.mf.model.asset.namespace;

import arc.mf.model.authorization.AccessControlledResourceCache;
import arc.mf.model.service.ServiceRef;

public class NamespaceServices {

	/**
	 * Set only after a successful registration, so repeated calls to declare are no-ops.
	 */
	private static boolean _init = false;

	public static final ServiceRef NAMESPACE_CREATE = new ServiceRef("asset.namespace.create");

	public static final ServiceRef NAMESPACE_DESTROY = new ServiceRef("asset.namespace.destroy");

	public static final ServiceRef NAMESPACE_UPDATE = new ServiceRef("asset.namespace.update");

	public static final ServiceRef NAMESPACE_RENAME = new ServiceRef("asset.namespace.rename");

	public static final ServiceRef NAMESPACE_MOVE = new ServiceRef("asset.namespace.move");

	public static final ServiceRef NAMESPACE_EXISTS = new ServiceRef("asset.namespace.exists");

	public static final ServiceRef NAMESPACE_TEMPLATE_SET = new ServiceRef("asset.namespace.template.set");

	public static final ServiceRef NAMESPACE_METADATA_ACL_SET = new ServiceRef("asset.namespace.meta.acl.set");

	public static final ServiceRef NAMESPACE_ACL_SET = new ServiceRef("asset.namespace.acl.set");

	public static final ServiceRef NAMESPACE_TRANSFORM_TREE = new ServiceRef("asset.namespace.transform.tree");

	public static void declare() {
		if (_init) {
			return;
		}
		// All ten services are passed in a single declare call.
		AccessControlledResourceCache.declare(NAMESPACE_CREATE, NAMESPACE_UPDATE, NAMESPACE_RENAME, NAMESPACE_MOVE, NAMESPACE_DESTROY,
		        NAMESPACE_EXISTS, NAMESPACE_TEMPLATE_SET, NAMESPACE_METADATA_ACL_SET, NAMESPACE_ACL_SET, NAMESPACE_TRANSFORM_TREE);
		_init = true;
	}

}
