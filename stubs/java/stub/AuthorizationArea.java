package stub;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stands in for the server's roles and grants (authorization.role.*, actor.describe/grant/revoke,
 * actors.granted) and for what the logged-on user may do (actor.self.have), answered from the
 * roles granted to the user, its domain and its roles (see Accounts and the settings file); with
 * these and the namespaces' ACLs, the rights that describe an asset, namespace or document type to
 * the user (access).
 */
public class AuthorizationArea implements Area {

	@Override
	public void declare(Services services) {
		services.add("authorization.role.describe", call -> {
			Accounts accounts = call.state(Accounts.class);
			if (call.args().value("role") != null) {
				describe(call, accounts.existingRole(call.args().value("role")));
				return;
			}
			List<Accounts.Role> rs = new ArrayList<Accounts.Role>();
			String ns = call.args().value("namespace");
			for (Accounts.Role r : accounts.roles()) {
				boolean match = ns == null || r.name.startsWith(ns + ":");
				for (Args p : call.args().elements("prefix")) {
					match &= "false".equals(p.value("@case-sensitive")) ? r.name.toLowerCase().startsWith(
							p.value().toLowerCase()) : r.name.startsWith(p.value());
				}
				if (match) {
					rs.add(r);
				}
			}
			for (Accounts.Role r : UserArea.page(call, rs)) {
				describe(call, r);
			}
		});
		services.add("authorization.role.exists", call -> call.result().add("exists",
				call.state(Accounts.class).role(call.args().required("role")) != null));
		services.add("authorization.role.create", call -> {
			Accounts accounts = call.state(Accounts.class);
			String name = call.args().required("role");
			String scope = call.args().value("scope", "repository");
			if (!scope.equals("repository") && !scope.equals("federated")) {
				throw ServiceException.args("Unknown role scope: " + scope);
			}
			synchronized (accounts) {
				if (accounts.role(name) != null) {
					throw new ServiceException("The role '" + name + "' already exists");
				}
				Accounts.Role r = accounts.createRole(name);
				r.scope = scope;
				r.description = UserArea.nonEmpty(call.args().value("description"));
			}
			UserArea.event(call, "role", name, "create");
		});
		services.add("authorization.role.modify", call -> {
			Accounts accounts = call.state(Accounts.class);
			Accounts.Role r = accounts.existingRole(call.args().required("role"));
			String name = UserArea.nonEmpty(call.args().value("name"));
			if (name != null && !name.equals(r.name)) {
				if (accounts.role(name) != null) {
					throw new ServiceException("The role '" + name + "' already exists");
				}
				accounts.renameRole(r.name, name);
			}
			if (call.args().value("description") != null) {
				r.description = UserArea.nonEmpty(call.args().value("description"));
			}
			UserArea.event(call, "role", r.name, "modify");
		});
		services.add("authorization.role.destroy", call -> {
			Accounts accounts = call.state(Accounts.class);
			String name = accounts.existingRole(call.args().required("role")).name;
			accounts.renameRole(name, null);
			UserArea.event(call, "role", name, "destroy");
		});

		services.add("actor.describe", call -> {
			String type = call.args().required("type");
			String name = actor(call, type);
			Accounts accounts = call.state(Accounts.class);
			call.result().push("actor", "type", type, "name", name);
			for (String r : new ArrayList<String>(accounts.grants(type, name))) {
				Accounts.Role role = accounts.role(r);
				call.result().add("role", new String[] { "type", "role", "description", role == null ? null
						: role.description }, r);
			}
			call.result().pop();
		});
		services.add("actor.grant", call -> grant(call, true));
		services.add("actor.revoke", call -> grant(call, false));
		services.add("actors.granted", call -> {
			for (String[] a : call.state(Accounts.class).grantees(role(call, call.args().element("role")))) {
				call.result().empty("actor", "type", a[0], "name", a[1]);
			}
		});

		services.add("actor.self.have", call -> {
			Accounts accounts = call.state(Accounts.class);
			String user = call.session().actor();
			for (Args p : call.args().elements("perm")) {
				String type = p.value("resource/@type");
				String name = p.value("resource");
				call.result().add("perm", new String[] { "rtype", type, "resource", name, "access", p.value("access") },
						accounts.have(user, type, name));
			}
			Set<String> held = accounts.heldRoles("user", user);
			for (Args r : call.args().elements("role")) {
				call.result().add("role", new String[] { "type", r.value("@type"), "name", r.value() },
						held.contains(r.value()));
			}
		});
	}

	/**
	 * Writes the "access" element of a resource (of the type and name that the roles' permissions
	 * name) for the user: each right, given as its element and the ACL access that grants it
	 * ("category:access", e.g. "asset:modify"), is true if a role the user holds has a permission
	 * on the resource (as actor.self.have answers), or if an ACL on the namespace at the path (and,
	 * if above, on those above it) grants that access to the user or to a role the user holds.
	 */
	static void access(XmlOut w, Stub stub, String user, String type, String name, String path, boolean above,
			String... rights) throws ServiceException {
		Accounts accounts = stub.state(Accounts.class);
		Namespaces nss = stub.state(Namespaces.class);
		Set<String> held = accounts.heldRoles("user", user);
		Set<String> granted = new HashSet<String>();
		for (String p = path; p != null; p = above ? nss.existing(p).parent() : null) {
			for (String acl : nss.existing(p).acls) {
				Args a = new Args(StubServer.parse(acl));
				String at = a.value("actor/@type"), actor = a.value("actor");
				if (at.equals("user") ? actor.equals(user) : at.equals("role") && held.contains(actor)) {
					for (Args g : a.element("access").elements()) {
						granted.add(g.name() + ":" + g.value());
					}
				}
			}
		}
		boolean all = accounts.have(user, type, name);
		w.push("access");
		for (int i = 0; i < rights.length; i += 2) {
			w.add(rights[i], all || granted.contains(rights[i + 1]));
		}
		w.pop();
	}

	private static void describe(Call call, Accounts.Role r) {
		call.result().push("role", "scope", r.scope).add("name", r.name).add("description", r.description).pop();
	}

	/**
	 * The name of the actor that the arguments name; an error if a user, domain or role does not
	 * exist.
	 */
	private static String actor(Call call, String type) throws ServiceException {
		Accounts accounts = call.state(Accounts.class);
		String name = call.args().required("name");
		int idx = name.indexOf(':');
		if (type.equals("user") && (idx < 0 || accounts.account(name.substring(0, idx), name.substring(idx + 1)) == null)) {
			throw ServiceException.notFound("The user '" + name + "' does not exist");
		} else if (type.equals("domain")) {
			accounts.existingDomain(name);
		} else if (type.equals("role")) {
			accounts.existingRole(name);
		}
		return name;
	}

	/**
	 * The name of the existing role of a "role" element (of type role).
	 */
	private static String role(Call call, Args role) throws ServiceException {
		if (role == null || !"role".equals(role.value("@type"))) {
			throw ServiceException.args("Expected an argument 'role' of type 'role'");
		}
		return call.state(Accounts.class).existingRole(role.value()).name;
	}

	private static void grant(Call call, boolean grant) throws ServiceException {
		Accounts accounts = call.state(Accounts.class);
		String type = call.args().required("type");
		String name = actor(call, type);
		List<String> roles = new ArrayList<String>();
		for (Args r : call.args().elements("role")) {
			roles.add(grant ? role(call, r) : r.value());
		}
		synchronized (accounts) {
			if (grant) {
				accounts.grants(type, name).addAll(roles);
			} else {
				accounts.grants(type, name).removeAll(roles);
			}
		}
	}
}
