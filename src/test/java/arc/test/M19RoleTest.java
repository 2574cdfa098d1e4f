/*
 * Tests roles and role grants through refs, collections and messages, with each step running in
 * the previous step's callback and the last calling finishTest. The grant test creates a role with
 * a unique name, finds it by prefix with member counting and renames it through modify. It then
 * grants the role to a new user and checks it from the actor, the actor's roles, the role's
 * assignees and the user's role list, before revoking and destroying it. The refusal test expects
 * null responses for a duplicate role, a grant of an unknown role and an unknown actor.
 */
package arc.test;

import java.util.Arrays;

import arc.mf.access.ActorRef;
import arc.mf.access.ActorType;
import arc.mf.client.util.ActionListener;
import arc.mf.model.authentication.Actor;
import arc.mf.model.authentication.User;
import arc.mf.model.authentication.UserRef;
import arc.mf.model.authentication.filter.RoleFilter;
import arc.mf.model.authorization.ActorRoleCollection;
import arc.mf.model.authorization.Role;
import arc.mf.model.authorization.RoleAssigneeCollection;
import arc.mf.model.authorization.RoleRef;
import arc.mf.model.authorization.RoleRefCollection;
import arc.mf.model.authorization.messages.GrantRole;
import arc.mf.model.authorization.messages.RevokeRole;

/**
 * M19: roles and the roles granted to actors, through the model's refs, collections and messages.
 */
public class M19RoleTest extends ArcTestCase {

	/**
	 * Builds a filter that starts at offset 0 and matches role names beginning with prefix; with a
	 * unique name, only the created role matches.
	 */
	private static RoleFilter prefix(final String prefix) {
		return new RoleFilter() {
			public long startOffset() {
				return 0;
			}

			public String rolePrefix() {
				return prefix;
			}
		};
	}

	/**
	 * A role created, listed by prefix, modified, granted to a user, seen from the user and the
	 * role, revoked and destroyed.
	 */
	public void testRoleGrantRevoke() {
		final String r = unique("role");
		withSession(() -> Role.create(r, Role.Scope.FEDERATED, "A role", created -> {
			RoleRefCollection rc = new RoleRefCollection(prefix(r));
			rc.setCountMembers(true);
			rc.resolve(0, 10, rs -> {
				assertEquals(1L, rc.totalNumberOfMembers());
				assertEquals("A role", rs.get(0).description());
				assertEquals(Role.Scope.FEDERATED, rs.get(0).scope());
				// modify gives the role the name r + "b" and the description "Renamed"; the old
				// name must then not exist, and a Role built from the new name carries the test
				// on.
				created.modify(r + "b", "Renamed", modified -> RoleRef.exists(r, old -> {
					assertFalse(old);
					grant(new Role(r + "b"));
				}));
			});
		}));
	}

	private void grant(final Role role) {
		final String u = unique("grantee");
		// A new user in the "users" domain receives the role; its actor name is "users:" followed
		// by the user name.
		new User("users", u, null, null, null, null, null, null, null).create("Grantee-Pass-1", false, false,
				ur -> new GrantRole(ur.actor(), Arrays.asList(new RoleRef(role.name(), null, null))).send(
						granted -> new ActorRef("user", ur.actorName()).resolve(a -> {
							assertEquals(ActorType.USER, a.type());
							assertEquals("users:" + u, a.name());
							new ActorRoleCollection(ur.actor()).resolve(0, 10, rs -> {
								assertEquals("Renamed", rs.get(0).description());
								new RoleAssigneeCollection(role).resolve(0, 10, as -> {
									assertEquals(1, as.size());
									assertEquals(ur.actorName(), as.get(0).actorName());
									ur.resolve(user -> user.listRoles(lr -> {
										assertEquals(role.name(), lr.iterator().next().name());
										revoke(ur.actor(), role);
									}));
								});
							});
						})));
	}

	private void revoke(final Actor actor, final Role role) {
		// After the revoke the actor's role list is empty; destroy's success flag and the role's
		// absence are then checked together.
		new RevokeRole(actor, Arrays.asList(new RoleRef(role.name(), null, null))).send(revoked -> new ActorRoleCollection(
				actor).resolve(0, 10, rs -> {
					assertTrue(rs.isEmpty());
					role.destroy((ActionListener) ok -> RoleRef.exists(role.name(), exists -> {
						assertTrue(ok);
						assertFalse(exists);
						finishTest();
					}));
				}));
	}

	/**
	 * Refused: a role created twice, a grant of a role that does not exist, an unknown actor.
	 */
	public void testRefusals() {
		final String r = unique("dup");
		// An existing actor is used, so the grant is refused on the role name r + "none".
		final Actor manager = new UserRef(DOMAIN, USER).actor();
		withSession(() -> Role.create(r, null, null, first -> Role.create(r, null, null, second -> {
			assertNotNull(first);
			assertNull(second);
			new GrantRole(manager, Arrays.asList(new RoleRef(r + "none", null, null))).send(granted -> {
				assertNull(granted);
				// No user was created under r, so the actor resolves to null.
				new ActorRef("user", "users:" + r).resolve(a -> {
					assertNull(a);
					finishTest();
				});
			});
		})));
	}
}
