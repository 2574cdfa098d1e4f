package stub;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the server's management of authentication domains (local, LDAP, SAML, Kerberos),
 * LDAP providers and users (user.describe, authentication.domain.* and authentication.user.*). It
 * changes the accounts that logon checks (see Accounts). LDAP providers, SAML and Kerberos domains
 * are only recorded: no outside directory is reached.
 */
public class UserArea implements Area {

	@Override
	public void declare(Services services) {
		services.add("authentication.domain.list", call -> {
			for (Accounts.Domain d : page(call, call.state(Accounts.class).domains())) {
				call.result().add("domain", new String[] { "type", d.type, "protocol", d.protocol, "description",
						d.description }, d.name);
			}
		});
		services.add("authentication.domain.describe", call -> {
			Accounts.Domain d = domain(call);
			XmlOut r = call.result().push("domain", "name", d.name, "type", d.type, "protocol", d.protocol);
			r.add("authority", new String[] { "protocol", d.authorityProtocol }, d.authority).add("description", d.description);
			for (Map.Entry<String, String> e : d.settings.entrySet()) {
				r.add(e.getKey(), e.getValue());
			}
			for (Map.Entry<String, Integer> e : d.rules.entrySet()) {
				r.add(e.getKey().replace("-num-", "-"), e.getValue());
			}
			r.pop();
		});
		services.add("authentication.domain.exists", call -> {
			Accounts.Domain d = call.state(Accounts.class).domain(call.args().required("domain"));
			String authority = nonEmpty(call.args().value("authority"));
			call.result().add("exists", d != null && (authority == null || authority.equals(d.authority)));
		});
		services.add("authentication.domain.create", call -> rules(call, createDomain(call, "local", null, "encrypt")));
		services.add("authentication.ldap.domain.create", call -> {
			String p = call.args().required("provider");
			if (!call.state(Accounts.class).ldapProviders.containsKey(p)) {
				throw ServiceException.notFound("The LDAP provider '" + p + "' does not exist");
			}
			createDomain(call, "ldap", null, "provider");
		});
		services.add("authentication.saml.domain.create", call -> {
			createDomain(call, "plugin", "saml", "sp").settings.put("email-as-username",
					String.valueOf(call.args().booleanValue("email-as-username", false)));
		});
		services.add("authentication.kerberos.domain.create", call -> {
			call.args().required("realm");
			createDomain(call, "plugin", "kerberos", "realm");
		});
		services.add("authentication.saml.domain.modify", call -> {
			Accounts.Domain d = domain(call);
			if (!"saml".equals(d.protocol)) {
				throw ServiceException.args("The domain '" + d.name + "' is not a SAML domain");
			}
			d.settings.put("email-as-username", String.valueOf(call.args().booleanValue("email-as-username", false)));
			event(call, "domain", d.name, "modify");
		});
		services.add("authentication.domain.description.modify", call -> {
			Accounts.Domain d = domain(call);
			d.description = nonEmpty(call.args().value("description"));
			event(call, "domain", d.name, "modify");
		});
		services.add("authentication.domain.password.length.modify", call -> rules(call, domain(call)));
		services.add("authentication.domain.password.restriction.set", call -> rules(call, domain(call)));
		services.add("authentication.domain.destroy", call -> {
			Accounts accounts = call.state(Accounts.class);
			Accounts.Domain d = domain(call);
			synchronized (accounts) {
				for (String u : d.users.keySet()) {
					accounts.renameActor("user", d.name + ":" + u, null);
				}
				accounts.renameActor("domain", d.name, null);
				accounts.removeDomain(d.name);
			}
			event(call, "domain", d.name, "destroy");
		});

		services.add("authentication.ldap.provider.create", call -> {
			Accounts accounts = call.state(Accounts.class);
			String name = call.args().required("name");
			if (accounts.ldapProviders.containsKey(name)) {
				throw new ServiceException("The LDAP provider '" + name + "' already exists");
			}
			accounts.ldapProviders.put(name, call.args().required("host") + ":" + call.args().longValue("port"));
		});
		services.add("authentication.ldap.provider.exists", call -> call.result().add("exists",
				call.state(Accounts.class).ldapProviders.containsKey(call.args().required("provider"))));
		services.add("authentication.ldap.provider.destroy", call -> provider(call, true));
		// The stand-in never connects to the directory.
		services.add("authentication.ldap.provider.ping", call -> {
			provider(call, false);
			call.result().add("isAlive", false);
		});

		services.add("user.describe", call -> describe(call, user(call, "user")));
		services.add("authentication.user.describe", call -> {
			Accounts.Domain d = domain(call);
			String prefix = call.args().value("prefix", "");
			String email = call.args().value("email");
			List<Accounts.Account> us = new ArrayList<Accounts.Account>();
			for (Accounts.Account u : d.users.values()) {
				if (u.user.startsWith(prefix) && (email == null || (u.email != null
						&& u.email.toLowerCase().startsWith(email.toLowerCase())))) {
					us.add(u);
				}
			}
			for (Accounts.Account u : page(call, us)) {
				describe(call, u);
			}
		});
		services.add("authentication.user.list", call -> {
			List<String> us = new ArrayList<String>();
			for (String u : domain(call).users.keySet()) {
				if (u.startsWith(call.args().value("prefix", ""))) {
					us.add(u);
				}
			}
			for (String u : page(call, us)) {
				call.result().add("user", u);
			}
		});
		services.add("authentication.user.exists", call -> {
			Accounts.Domain d = call.state(Accounts.class).domain(call.args().required("domain"));
			String email = call.args().value("email");
			boolean exists = false;
			for (Accounts.Account u : d == null ? new ArrayList<Accounts.Account>() : d.users.values()) {
				exists |= email == null ? u.user.equals(call.args().required("user")) : email.equalsIgnoreCase(u.email);
			}
			call.result().add("exists", exists);
		});
		services.add("authentication.user.create", call -> {
			Args a = call.args();
			Accounts accounts = call.state(Accounts.class);
			Accounts.Domain d = domain(call);
			String name = a.required("user");
			if (d.users.containsKey(name)) {
				throw new ServiceException("The user '" + d.name + ":" + name + "' already exists");
			}
			String password = a.booleanValue("generate-password", false) ? accounts.generatePassword(d, name)
					: acceptable(accounts, d, name, null, a.required("password"));
			Accounts.Account u = accounts.createAccount(d, name);
			u.password = password;
			u.email = nonEmpty(a.value("email"));
			meta(u, a.element("meta/mf-user"));
			call.result().add("id", u.id);
			event(call, "domain", d.name, "members");
		});
		services.add("authentication.user.modify", call -> {
			Accounts.Account u = user(call, "user");
			if (call.args().value("email") != null) {
				u.email = nonEmpty(call.args().value("email"));
			}
			if (call.args().element("meta") != null) {
				meta(u, call.args().element("meta/mf-user"));
			}
			event(call, "user", u.domain + ":" + u.user, "modify");
		});
		services.add("authentication.user.rename", call -> {
			Accounts accounts = call.state(Accounts.class);
			Accounts.Account u = user(call, "old-name");
			String name = call.args().required("new-name");
			Accounts.Domain d = accounts.domain(u.domain);
			synchronized (accounts) {
				if (d.users.containsKey(name)) {
					throw new ServiceException("The user '" + d.name + ":" + name + "' already exists");
				}
				d.users.remove(u.user);
				accounts.renameActor("user", u.domain + ":" + u.user, u.domain + ":" + name);
				u.user = name;
				d.users.put(name, u);
			}
			event(call, "domain", d.name, "members");
		});
		services.add("authentication.user.destroy", call -> {
			Accounts accounts = call.state(Accounts.class);
			Accounts.Account u = user(call, "user");
			synchronized (accounts) {
				accounts.domain(u.domain).users.remove(u.user);
				accounts.renameActor("user", u.domain + ":" + u.user, null);
			}
			event(call, "domain", u.domain, "members");
		});
		services.add("authentication.user.password.reset", call -> {
			Accounts.Account u = user(call, "user");
			u.password = call.state(Accounts.class).generatePassword(domain(call), u.user);
		});
		services.add("authentication.user.password.set", call -> {
			Accounts accounts = call.state(Accounts.class);
			Accounts.Account u = user(call, "user");
			String old = call.args().value("old-password");
			if (old != null && !old.equals(u.password)) {
				throw new ServiceException(ServiceException.AUTHENTICATION, "The old password is not correct");
			}
			u.password = acceptable(accounts, domain(call), u.user, u.password, call.args().required("password"));
			u.expired = false;
		});
	}

	/**
	 * The page of the list that the arguments idx (from 1) and size (default: all) ask for. Writes
	 * the total as cursor/count, and as size when the arguments ask to count.
	 */
	static <T> List<T> page(Call call, List<T> all) throws ServiceException {
		int from = Math.min(all.size(), Math.max(0, call.args().intValue("idx", 1) - 1));
		int size = call.args().intValue("size", all.size());
		if (call.args().booleanValue("count", false)) {
			call.result().add("size", all.size());
		}
		call.result().push("cursor").add("count", all.size()).pop();
		return all.subList(from, size <= 0 ? all.size() : Math.min(all.size(), from + size));
	}

	/**
	 * Raises a system event whose body is the object and the action.
	 */
	static void event(Call call, String type, String object, String action) {
		DocTypeArea.event(call, type, object, action, null, null);
	}

	static String nonEmpty(String v) {
		return v == null || v.trim().isEmpty() ? null : v;
	}

	private static Accounts.Domain domain(Call call) throws ServiceException {
		return call.state(Accounts.class).existingDomain(call.args().required("domain"));
	}

	private static Accounts.Account user(Call call, String arg) throws ServiceException {
		return call.state(Accounts.class).existingAccount(domain(call).name, call.args().required(arg));
	}

	private static Accounts.Domain createDomain(Call call, String type, String protocol, String setting)
			throws ServiceException {
		Args a = call.args();
		Accounts accounts = call.state(Accounts.class);
		String name = a.required("domain");
		Accounts.Domain d;
		synchronized (accounts) {
			if (accounts.domain(name) != null) {
				throw new ServiceException("The authentication domain '" + name + "' already exists");
			}
			d = accounts.createDomain(name);
		}
		d.type = type;
		d.protocol = protocol;
		d.description = nonEmpty(a.value("description"));
		d.authority = nonEmpty(a.value("authority"));
		d.authorityProtocol = a.value("authority/@protocol");
		if (nonEmpty(a.value(setting)) != null) {
			d.settings.put(setting, a.value(setting));
		}
		event(call, "domain", name, "create");
		return d;
	}

	/**
	 * Sets the password rules that the arguments name; the others are kept.
	 */
	private static void rules(Call call, Accounts.Domain d) throws ServiceException {
		for (String r : Accounts.RULES) {
			if (call.args().value(r) != null) {
				d.rules.put(r, call.args().intValue(r, 0));
			}
		}
		event(call, "domain", d.name, "modify");
	}

	private static void provider(Call call, boolean destroy) throws ServiceException {
		Map<String, String> ps = call.state(Accounts.class).ldapProviders;
		String p = call.args().required("provider");
		if ((destroy ? ps.remove(p) : ps.get(p)) == null) {
			throw ServiceException.notFound("The LDAP provider '" + p + "' does not exist");
		}
	}

	private static String acceptable(Accounts accounts, Accounts.Domain d, String user, String old, String password)
			throws ServiceException {
		List<String> reasons = accounts.passwordProblems(d, user, old, password);
		if (!reasons.isEmpty()) {
			throw ServiceException.args("The password is not acceptable: " + String.join("; ", reasons));
		}
		return password;
	}

	/**
	 * Replaces the user's metadata with the mf-user element (or none); its names give the person.
	 */
	private static void meta(Accounts.Account u, Args mfUser) {
		u.meta = mfUser == null ? null : new XmlOut().add(mfUser).toString();
		String first = null;
		String last = null;
		for (Args n : mfUser == null ? new ArrayList<Args>() : mfUser.elements("name")) {
			if ("first".equals(n.value("@type"))) {
				first = n.value();
			} else if ("last".equals(n.value("@type"))) {
				last = n.value();
			}
		}
		if (first != null || last != null) {
			u.person = ((first == null ? "" : first) + " " + (last == null ? "" : last)).trim();
		}
	}

	/**
	 * A user element: its name as text and as @user, its person name, e-mail, metadata, and
	 * whether the caller may administer it.
	 */
	private static void describe(Call call, Accounts.Account u) {
		boolean local = "local".equals(call.state(Accounts.class).domain(u.domain).type);
		boolean administer = call.state(Accounts.class).have(call.session().actor(), "user", u.domain + ":" + u.user);
		XmlOut r = call.result().push("user", "domain", u.domain, "user", u.user, "id", String.valueOf(u.id),
				"internal", String.valueOf(local)).raw(XmlOut.escape(u.user));
		r.add("name", u.person).add("e-mail", u.email).push("access").add("administer", administer).pop();
		r.raw(u.meta == null ? "" : "<asset><meta>" + u.meta + "</meta></asset>").pop();
	}
}
