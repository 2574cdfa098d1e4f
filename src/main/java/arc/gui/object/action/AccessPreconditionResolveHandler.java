/*
 * Checks access once an object resolves and reports PASS or FAIL to a precondition listener. On
 * resolve it looks for the first failing resource in the optional resource list, using the
 * resource set helper. It also looks for the first permission whose token on the resolved object
 * denies access. Either finding gives FAIL, with one message naming both.
 */
package arc.gui.object.action;

import arc.gui.object.action.precondition.ActionPreconditionListener;
import arc.gui.object.action.precondition.ActionPreconditionOutcome;
import arc.mf.access.AccessControlledResource;
import arc.mf.access.AccessControlledResourceSet;
import arc.mf.access.AccessToken;
import arc.mf.access.Permission;
import arc.mf.object.ObjectResolveHandler;

import java.util.List;

public class AccessPreconditionResolveHandler<T extends AccessControlledResource>
		implements ObjectResolveHandler<T> {

	private ActionPreconditionListener _l;
	private List<AccessControlledResource> _resources;
	private List<Permission> _permissions;

	/**
	 * Checks only permissions; the resource list stays null, so firstFailedResource returns null
	 * and adds nothing.
	 */
	public AccessPreconditionResolveHandler(ActionPreconditionListener l, List<Permission> permissions) {
		this(l, null, permissions);
	}
	
	public AccessPreconditionResolveHandler(ActionPreconditionListener l,
			List<AccessControlledResource> resources, List<Permission> permissions) {
		_l = l;
		_resources = resources;
		_permissions = permissions;
	}

	@Override
	public void resolved(T r) {
		AccessControlledResource fr = firstFailedResource();
		Permission fp = firstFailedAccess(r);
		boolean ok = (fr == null && fp == null);
		// When r is null only the listed resources are checked.
		if (!ok) {
			_l.executed(ActionPreconditionOutcome.FAIL, accessDiagnostic(r, fr, fp));
		} else {
			_l.executed(ActionPreconditionOutcome.PASS, null);
		}
	}

	private AccessControlledResource firstFailedResource() {
		if (_resources == null) {
			return null;
		}
		return AccessControlledResourceSet.firstFailedResource(_resources);
	}

	/**
	 * A null token does not count as a failure; only a token that exists and reports no access
	 * fails. Permissions are tried in list order and the first failure wins.
	 */
	private Permission firstFailedAccess(T r) {
		if (_permissions == null) {
			return null;
		}
		if (r == null) {
			return null;
		}
		for (Permission p : _permissions) {
			AccessToken t = r.accessToken(p);
			if (t != null && !t.haveAccess()) {
				return p;
			}
		}
		return null;
	}

	/**
	 * Example: a failing resource named A and a failing permission named read on an object named B
	 * give "No access to A and permission to read B".
	 */
	private String accessDiagnostic(T r, AccessControlledResource fr, Permission fp) {
		//	Both a missing access and a missing permission are reported,
		//	since they can arise simultaneously.
		String msg = "No ";
		if (fr != null) {
			msg += "access to " + fr.resourceName();
		}
		if (fp != null) {
			if (fr != null) {
				msg += " and ";
			}

			msg += "permission to " + fp.name() + " " + r.resourceName();
		}
		return msg;
	}
}
