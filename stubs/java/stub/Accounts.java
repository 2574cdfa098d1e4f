package stub;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The authentication domains, their providers and user accounts, seeded from the settings file
 * (user.* and provider.* lines) and changed by the services.
 */
public class Accounts {

	public static class Account {
		public final String domain;
		public final String user;
		public String password;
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

		Domain(String name) {
			this.name = name;
		}
	}

	private final Map<String, Domain> _domains = new TreeMap<String, Domain>();
	private final int _minLength;
	private final int _minClasses;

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
			createDomain(a.domain).users.put(a.user, a);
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
	 * Why the new password is not acceptable for the user; empty if it is.
	 */
	public List<String> passwordProblems(String user, String oldPassword, String password) {
		List<String> rs = new ArrayList<String>();
		if (password.length() < _minLength) {
			rs.add("Must be at least " + _minLength + " characters long");
		}
		if (classes(password) < _minClasses) {
			rs.add("Must mix at least " + _minClasses
					+ " kinds of character (lower case, upper case, digits, other characters)");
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
		boolean lower = false, upper = false, digit = false, other = false;
		for (char c : s.toCharArray()) {
			if (Character.isLowerCase(c)) {
				lower = true;
			} else if (Character.isUpperCase(c)) {
				upper = true;
			} else if (Character.isDigit(c)) {
				digit = true;
			} else {
				other = true;
			}
		}
		return (lower ? 1 : 0) + (upper ? 1 : 0) + (digit ? 1 : 0) + (other ? 1 : 0);
	}
}
