package arc.test;

import java.util.Arrays;

import arc.mf.access.Actor;
import arc.mf.access.ActorPermission;
import arc.mf.access.ActorType;
import arc.mf.access.LocalAccessToken;
import arc.mf.access.Permission;
import arc.mf.model.asset.AssetRef;
import arc.mf.model.asset.AssetServices;
import arc.mf.model.asset.access.AccessControlListCategory;
import arc.mf.model.asset.document.MetadataDocumentRef;
import arc.mf.model.asset.namespace.NamespaceRef;
import arc.mf.model.authentication.AuthenticationServices;
import arc.mf.model.authentication.User;
import arc.mf.model.authorization.AccessControlledResourceCache;
import arc.mf.model.authorization.AccessLoadHandler;
import arc.mf.model.authorization.AuthorizationServices;
import arc.mf.model.authorization.Role;
import arc.mf.model.authorization.RoleRef;
import arc.mf.model.authorization.messages.GrantRole;
import arc.mf.model.server.logs.LogServices;
import arc.mf.model.service.ServiceRef;
import arc.mf.session.Session;

import com.google.gwt.user.client.Command;

/**
 * M05: the services and roles declared to the access cache are checked with actor.self.have,
 * which the stand-in answers from the roles the logged-on user holds.
 */
public class M05AccessTest extends ArcTestCase {

	/**
	 * Each test's handler runs once.
	 */
	private static AccessLoadHandler once(final Command c) {
		final boolean[] done = { false };
		return new AccessLoadHandler() {
			@Override
			public void loaded() {
				if (!done[0]) {
					done[0] = true;
					c.execute();
				}
			}
		};
	}

	/**
	 * The manager (administrator role) may execute the declared services; a role token is true
	 * only for a role the manager holds; a token for one permission does not answer for another.
	 */
	public void testDeclareAndLoad() {
		final Role held = new Role("system-administrator");
		final Role other = new Role(unique("notheld"));
		withSession(() -> {
			AuthorizationServices.declare();
			AssetServices.declare();
			LogServices.declare();
			AccessControlledResourceCache.declare(held, other);
			AccessControlledResourceCache.load(once(() -> {
				assertTrue(AuthorizationServices.ROLE_CREATE.canExecute());
				assertTrue(ServiceRef.canExecute(AssetServices.ASSET_CREATE, LogServices.LOG_DISPLAY));
				assertTrue(held.have(Permission.ACCESS));
				assertFalse(other.have(Permission.ACCESS));
				assertFalse(new LocalAccessToken("role", held.name(), Permission.ACCESS, true).have(Permission.ADMINISTER));
				assertFalse(AccessControlledResourceCache.haveAccess(held, other));
				// All loaded: each later load tells its own handler, once.
				final int[] told = { 0 };
				AccessControlledResourceCache.load(() -> told[0]++);
				AccessControlledResourceCache.load(() -> told[0] += 10);
				assertEquals(11, told[0]);
				finishTest();
			}));
		});
	}

	/**
	 * A new user holds nothing until granted: granted a role that holds the user-administrator
	 * role, the user may create users but not destroy domains, and holds that role but no other.
	 * The rights that describe a namespace, an asset and a document type to the user are those of
	 * its roles and of the ACL that grants its role access to the namespace and modify to the
	 * assets below it.
	 */
	public void testGrantedUser() {
		final String u = unique("access");
		final Role granted = new Role(unique("granted"));
		final Role notGranted = new Role(unique("other"));
		withSession(() -> Role.create(granted.name(), null, null, g -> Role.create(notGranted.name(), null, null,
				ng -> new GrantRole(granted, Arrays.asList(new RoleRef("user-administrator", null, null))).send(
						inRole -> new User("users", u, null, null, null, null, null, null, null).create(
								"Access-Pass-1", false, false, ur -> new GrantRole(ur.actor(), Arrays.asList(
										new RoleRef(granted.name(), null, null))).send(toUser -> loadAs(u, granted,
												notGranted)))))));
	}

	private void loadAs(String user, final Role granted, final Role notGranted) {
		final String p = unique("/m05_");
		Actor acl = new Actor(ActorType.ROLE, granted.name());
		acl.add(new ActorPermission(AccessControlListCategory.NAMESPACE, Permission.ACCESS));
		acl.add(new ActorPermission(AccessControlListCategory.ASSET, Permission.MODIFY));
		Session.execute("asset.create", "<namespace create='true'>" + p + "/below</namespace>",
				(ae, o) -> {
					AssetRef asset = new AssetRef(ae.longValue("id"));
					new NamespaceRef(p).setACLs(Arrays.asList(acl), set -> logonAs(user, granted, notGranted,
							new NamespaceRef(p), asset));
				});
	}

	private void logonAs(String user, final Role granted, final Role notGranted, NamespaceRef ns, AssetRef asset) {
		logon("users", user, "Access-Pass-1", () -> {
			AccessControlledResourceCache.declare(AuthenticationServices.USER_CREATE,
					AuthenticationServices.DOMAIN_DESTROY, granted, notGranted);
			AccessControlledResourceCache.load(once(() -> ns.resolve(n -> asset.resolve(a -> new MetadataDocumentRef(
					"library:book").resolve(md -> {
				boolean create = AuthenticationServices.USER_CREATE.canExecute();
				boolean destroy = AuthenticationServices.DOMAIN_DESTROY.canExecute();
				boolean roles = granted.have(null) && !notGranted.have(null);
				boolean rights = n.have(Permission.ACCESS) && !n.canAdminister() && a.canModify()
						&& !a.have(Permission.DESTROY) && !md.accessToken(Permission.ADMINISTER).haveAccess();
				logon(DOMAIN, USER, PASSWORD, () -> {
					assertTrue(create);
					assertFalse(destroy);
					assertTrue(roles);
					assertTrue(rights);
					finishTest();
				});
			})))));
		});
	}
}
