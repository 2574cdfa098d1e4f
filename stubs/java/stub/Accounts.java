package stub;

import java.security.SecureRandom;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * The authentication domains, their providers and user accounts, the roles and the roles granted
 * to actors (users, domains, roles), seeded from the settings file (user.*, provider.*, role.* and
 * grant.* lines) and changed by the services.
 */
public class Accounts {

	public static class Account {
		public final String domain;
		public String user;
		public long id;
		public String password;
		public String email;
		/**
		 * The user's "mf-user" metadata element, as XML; null if none.
		 */
		public String meta;
		public String person;
		public boolean expired;
		public boolean disabled;

		Account(String domain, String user) {
			this.domain = domain;
			this.user = user;
		}
	}

	public static class Provider {
		public final String id;
		public final String label;
		public final String description;
		public final String shortName;

		Provider(String id, String label, String description, String shortName) {
			this.id = id;
			this.label = label;
			this.description = description;
			this.shortName = shortName;
		}
	}

	public static class Domain {
		public final String name;
		public final Map<String, Provider> providers = new LinkedHashMap<String, Provider>();
		public final Map<String, Account> users = new TreeMap<String, Account>();
		/**
		 * local, ldap or plugin; a plugin domain names its protocol (saml, kerberos).
		 */
		public String type = "local";
		public String protocol;
		public String authority;
		public String authorityProtocol;
		public String description;
		/**
		 * What its kind records: encrypt, provider (LDAP), sp and email-as-username (SAML), realm.
		 */
		public final Map<String, String> settings = new TreeMap<String, String>();
		/**
		 * The password rules set for the domain, by argument name (see RULES).
		 */
		public final Map<String, Integer> rules = new TreeMap<String, Integer>();

		Domain(String name) {
			this.name = name;
		}
	}

	/**
	 * A role: the permissions it holds, each "<resource type>:<name>" (a name ending in '*' stands
	 * for all the names it starts), or "*" for every resource. A permission gives every access.
	 */
	public static class Role {
		public String name;
		public String description;
		public String scope = "repository";
		public final List<String> permissions = new ArrayList<String>();

		Role(String name) {
			this.name = name;
		}
	}

	/**
	 * The password rules a domain may set (arguments of the domain services).
	 */
	public static final String[] RULES = { "min-pass-length", "min-pass-strength", "min-pass-num-lower",
			"min-pass-num-upper", "min-pass-num-numeric", "min-pass-num-special", "max-pass-sequential-numeric" };
	private static final String[] KINDS = { "lower", "upper", "numeric", "special" };
	private static final String[] CHARS = { "abcdefghijkmnopqrstuvwxyz", "ABCDEFGHJKLMNPQRSTUVWXYZ", "23456789",
			"#%+-=?@_" };

	private final Map<String, Domain> _domains = new TreeMap<String, Domain>();
	private final Map<String, Role> _roles = new TreeMap<String, Role>();
	/**
	 * The roles granted to each actor, by "type|name".
	 */
	private final Map<String, Set<String>> _grants = new HashMap<String, Set<String>>();
	/**
	 * The LDAP providers created, by name, with their host.
	 */
	public final Map<String, String> ldapProviders = new TreeMap<String, String>();
	private final SecureRandom _random = new SecureRandom();
	private final int _minLength;
	private final int _minClasses;
	private long _lastId;

	Accounts(Stub stub) {
		Settings s = stub.settings();
		_minLength = (int) s.longValue("password.min.length", 8);
		_minClasses = (int) s.longValue("password.min.classes", 2);
		for (Map.Entry<String, String> e : s.withPrefix("user.").entrySet()) {
			int idx = e.getKey().indexOf(':');
			String[] v = e.getValue().split("\\|", -1);
			Account a = new Account(e.getKey().substring(0, idx), e.getKey().substring(idx + 1));
			a.password = v[0];
			a.person = v.length > 1 && v[1].length() > 0 ? v[1] : null;
			String flags = v.length > 2 ? v[2] : "";
			a.expired = flags.contains("expired");
			a.disabled = flags.contains("disabled");
			a.id = ++_lastId;
			createDomain(a.domain).users.put(a.user, a);
		}
		for (Map.Entry<String, String> e : s.withPrefix("role.").entrySet()) {
			String[] v = e.getValue().split("\\|", -1);
			Role r = createRole(e.getKey());
			r.description = v[0];
			r.permissions.addAll(Arrays.asList(v.length > 1 ? v[1].split(",") : new String[0]));
		}
		for (Map.Entry<String, String> e : s.withPrefix("grant.").entrySet()) {
			int idx = e.getKey().indexOf('.');
			grants(e.getKey().substring(0, idx), e.getKey().substring(idx + 1)).addAll(Arrays.asList(e.getValue().split(",")));
		}
		for (Map.Entry<String, String> e : s.withPrefix("provider.").entrySet()) {
			int idx = e.getKey().lastIndexOf('.');
			String[] v = e.getValue().split("\\|", -1);
			Provider p = new Provider(e.getKey().substring(idx + 1), v[0], v.length > 1 ? v[1] : null,
					v.length > 2 ? v[2] : null);
			createDomain(e.getKey().substring(0, idx)).providers.put(p.id, p);
		}
	}

	public synchronized Domain createDomain(String name) {
		Domain d = _domains.get(name);
		if (d == null) {
			d = new Domain(name);
			_domains.put(name, d);
		}
		return d;
	}

	public synchronized void removeDomain(String name) {
		_domains.remove(name);
	}

	public synchronized Domain domain(String name) {
		return _domains.get(name);
	}

	public synchronized List<Domain> domains() {
		return new ArrayList<Domain>(_domains.values());
	}

	/**
	 * The domain; an error "not-found" if it does not exist.
	 */
	public synchronized Domain existingDomain(String name) throws ServiceException {
		Domain d = _domains.get(name);
		if (d == null) {
			throw ServiceException.notFound("The authentication domain '" + name + "' does not exist");
		}
		return d;
	}

	public synchronized Account account(String domain, String user) {
		if (domain == null || user == null) {
			return null;
		}
		Domain d = _domains.get(domain);
		return d == null ? null : d.users.get(user);
	}

	/**
	 * The account with the password; an error "authentication" otherwise (the same for an unknown
	 * domain, user or wrong password), or "password-expired" if the password must be changed
	 * first (unless allowExpired).
	 */
	public synchronized Account authenticate(String domain, String user, String password, boolean allowExpired)
			throws ServiceException {
		Account a = account(domain, user);
		if (a == null || a.password == null || !a.password.equals(password)) {
			throw new ServiceException(ServiceException.AUTHENTICATION, "Authentication failure: invalid domain, user or password");
		}
		if (a.disabled) {
			throw new ServiceException(ServiceException.AUTHENTICATION, "Authentication failure: the account " + domain + ":"
					+ user + " is disabled");
		}
		if (a.expired && !allowExpired) {
			throw new ServiceException(ServiceException.PASSWORD_EXPIRED, "The password of " + domain + ":" + user
					+ " has expired and must be changed");
		}
		return a;
	}

	/**
	 * Why the new password is not acceptable for the user of the domain (null: no domain rules);
	 * empty if it is. A domain's min-pass-length replaces the server's minimum length.
	 */
	public List<String> passwordProblems(Domain d, String user, String oldPassword, String password) {
		List<String> rs = new ArrayList<String>();
		int minLength = rule(d, "min-pass-length", _minLength);
		if (password.length() < minLength) {
			rs.add("Must be at least " + minLength + " characters long");
		}
		if (classes(password) < _minClasses) {
			rs.add("Must mix at least " + _minClasses
					+ " kinds of character (lower case, upper case, digits, other characters)");
		}
		int[] n = counts(password);
		for (int k = 0; k < KINDS.length; k++) {
			if (n[k] < rule(d, "min-pass-num-" + KINDS[k], 0)) {
				rs.add("Must hold at least " + rule(d, "min-pass-num-" + KINDS[k], 0) + " " + KINDS[k] + " character(s)");
			}
		}
		if (strength(password) < rule(d, "min-pass-strength", 0)) {
			rs.add("Must have a strength of at least " + rule(d, "min-pass-strength", 0));
		}
		if (n[4] > rule(d, "max-pass-sequential-numeric", Integer.MAX_VALUE)) {
			rs.add("Must not hold more than " + rule(d, "max-pass-sequential-numeric", 0) + " digits in a row");
		}
		if (oldPassword != null && oldPassword.equals(password)) {
			rs.add("Must differ from the current password");
		}
		if (user != null && user.length() > 0 && password.toLowerCase().contains(user.toLowerCase())) {
			rs.add("Must not contain the user name");
		}
		return rs;
	}

	/**
	 * A random password that meets the rules of the domain.
	 */
	public String generatePassword(Domain d, String user) throws ServiceException {
		int length = Math.max(12, rule(d, "min-pass-length", _minLength));
		for (String k : KINDS) {
			length = Math.max(length, 4 * rule(d, "min-pass-num-" + k, 0));
		}
		for (int t = 0; t < 100; t++) {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < length; i++) {
				sb.append(CHARS[i % 4].charAt(_random.nextInt(CHARS[i % 4].length())));
			}
			if (passwordProblems(d, user, null, sb.toString()).isEmpty()) {
				return sb.toString();
			}
		}
		throw new ServiceException("No password can meet the rules of the domain " + d.name);
	}

	private static int rule(Domain d, String name, int dflt) {
		Integer v = d == null ? null : d.rules.get(name);
		return v == null ? dflt : v;
	}

	/**
	 * A new account in the domain, with the next id.
	 */
	public synchronized Account createAccount(Domain d, String user) {
		Account a = new Account(d.name, user);
		a.id = ++_lastId;
		d.users.put(user, a);
		return a;
	}

	/**
	 * The account; an error "not-found" if it does not exist.
	 */
	public synchronized Account existingAccount(String domain, String user) throws ServiceException {
		Account a = account(domain, user);
		if (a == null) {
			throw ServiceException.notFound("The user '" + domain + ":" + user + "' does not exist");
		}
		return a;
	}

	public synchronized Role createRole(String name) {
		Role r = new Role(name);
		_roles.put(name, r);
		return r;
	}

	public synchronized Role role(String name) {
		return _roles.get(name);
	}

	public synchronized Role existingRole(String name) throws ServiceException {
		Role r = _roles.get(name);
		if (r == null) {
			throw ServiceException.notFound("The role '" + name + "' does not exist");
		}
		return r;
	}

	public synchronized List<Role> roles() {
		return new ArrayList<Role>(_roles.values());
	}

	/**
	 * The roles granted directly to the actor (a live set).
	 */
	public synchronized Set<String> grants(String type, String name) {
		Set<String> g = _grants.get(type + "|" + name);
		if (g == null) {
			g = new TreeSet<String>();
			_grants.put(type + "|" + name, g);
		}
		return g;
	}

	/**
	 * The actors the role is granted to directly: {type, name} pairs.
	 */
	public synchronized List<String[]> grantees(String role) {
		List<String[]> as = new ArrayList<String[]>();
		for (Map.Entry<String, Set<String>> e : new TreeMap<String, Set<String>>(_grants).entrySet()) {
			if (e.getValue().contains(role)) {
				as.add(e.getKey().split("\\|", 2));
			}
		}
		return as;
	}

	/**
	 * Renames an actor in the grants (new name null: forgets its grants).
	 */
	public synchronized void renameActor(String type, String name, String newName) {
		Set<String> g = _grants.remove(type + "|" + name);
		if (g != null && newName != null) {
			_grants.put(type + "|" + newName, g);
		}
	}

	/**
	 * Renames a role, in the grants too (new name null: destroys it).
	 */
	public synchronized void renameRole(String name, String newName) {
		Role r = _roles.remove(name);
		renameActor("role", name, newName);
		if (newName != null) {
			r.name = newName;
			_roles.put(newName, r);
		}
		for (Set<String> g : _grants.values()) {
			if (g.remove(name) && newName != null) {
				g.add(newName);
			}
		}
	}

	/**
	 * The roles the actor holds: granted to it, to its domain (for a user), or to a role it holds.
	 */
	public synchronized Set<String> heldRoles(String type, String name) {
		Set<String> held = new LinkedHashSet<String>();
		Set<String> none = new TreeSet<String>();
		Deque<String> todo = new ArrayDeque<String>(_grants.getOrDefault(type + "|" + name, none));
		if ("user".equals(type) && name.indexOf(':') > 0) {
			todo.addAll(_grants.getOrDefault("domain|" + name.substring(0, name.indexOf(':')), none));
		}
		while (!todo.isEmpty()) {
			String r = todo.pop();
			if (_roles.containsKey(r) && held.add(r)) {
				todo.addAll(_grants.getOrDefault("role|" + r, none));
			}
		}
		return held;
	}

	/**
	 * Whether the user ("domain:user") holds a permission on the resource.
	 */
	public synchronized boolean have(String user, String type, String name) {
		for (String r : heldRoles("user", user)) {
			for (String p : _roles.get(r).permissions) {
				int idx = p.indexOf(':');
				String pn = p.substring(idx + 1);
				if (p.equals("*") || (p.substring(0, Math.max(idx, 0)).equals(type) && name != null
						&& (pn.endsWith("*") ? name.startsWith(pn.substring(0, pn.length() - 1)) : pn.equals(name)))) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * A score from 0 to 100: length and the kinds of character used.
	 */
	public static int strength(String password) {
		int score = password.length() * 6 + (classes(password) - 1) * 15;
		return Math.max(0, Math.min(100, score));
	}

	public static String strengthLabel(int score) {
		if (score < 25) {
			return "Very weak";
		}
		if (score < 50) {
			return "Weak";
		}
		if (score < 75) {
			return "Good";
		}
		return "Strong";
	}

	private static int classes(String s) {
		int[] n = counts(s);
		return (n[0] > 0 ? 1 : 0) + (n[1] > 0 ? 1 : 0) + (n[2] > 0 ? 1 : 0) + (n[3] > 0 ? 1 : 0);
	}

	/**
	 * The number of lower case, upper case, digit and other characters, and the longest run of
	 * digits.
	 */
	private static int[] counts(String s) {
		int[] n = new int[5];
		int run = 0;
		for (char c : s.toCharArray()) {
			int k = Character.isLowerCase(c) ? 0 : Character.isUpperCase(c) ? 1 : Character.isDigit(c) ? 2 : 3;
			n[k]++;
			run = k == 2 ? run + 1 : 0;
			n[4] = Math.max(n[4], run);
		}
		return n;
	}
}
