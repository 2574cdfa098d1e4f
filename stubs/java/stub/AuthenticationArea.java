package stub;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;

/**
 * Stands in for the server's logon, logoff and authentication services: logon with domain, user
 * and password, logon through HTTP authentication, the providers of a domain, and the checking and
 * changing of an expired password (a "user" system event). Accounts come from the settings file
 * (see Accounts).
 */
public class AuthenticationArea implements Area {

	@Override
	public void declare(Services services) {
		services.add("system.logon", new Service() {
			@Override
			public void execute(Call call) throws Exception {
				Args a = call.args();
				String domain = a.value("domain", call.stub().settings().value("default.domain", null));
				if (domain == null) {
					throw ServiceException.args("Missing argument 'domain'");
				}
				Accounts.Account acc = call.state(Accounts.class).authenticate(domain, a.required("user"),
						a.value("password", ""), false);
				logon(call, acc);
			}
		}).withoutSession();

		services.add("system.logoff", new Service() {
			@Override
			public void execute(Call call) throws Exception {
				if (call.session() != null) {
					call.stub().destroySession(call.session().id());
				}
			}
		}).withoutSession();

		// The HTTP request itself may carry the credentials: "Authorization: Basic" with
		// "domain:user:password" (or "user:password" in the domain of setting default.domain).
		services.add("system.logon.http", new Service() {
			@Override
			public void execute(Call call) throws Exception {
				String h = call.http().getHeader("Authorization");
				if (h == null || !h.regionMatches(true, 0, "Basic ", 0, 6)) {
					call.result().add("authenticated", false);
					return;
				}
				String[] c = new String(Base64.getDecoder().decode(h.substring(6).trim()), StandardCharsets.UTF_8).split(":", 3);
				String domain = c.length == 3 ? c[0] : call.stub().settings().value("default.domain", null);
				String user = c.length == 3 ? c[1] : c[0];
				String password = c.length == 3 ? c[2] : c.length == 2 ? c[1] : "";
				Accounts.Account acc;
				try {
					acc = call.state(Accounts.class).authenticate(domain, user, password, false);
				} catch (ServiceException e) {
					call.result().add("authenticated", false);
					return;
				}
				call.result().add("authenticated", true);
				logon(call, acc);
			}
		}).withoutSession();

		services.add("authentication.domain.provider.list", new Service() {
			@Override
			public void execute(Call call) throws Exception {
				Accounts.Domain d = call.state(Accounts.class).existingDomain(call.args().required("domain"));
				for (Accounts.Provider p : d.providers.values()) {
					call.result().push("provider", "id", p.id);
					call.result().add("label", p.label).add("description", p.description).add("shortname", p.shortName);
					call.result().pop();
				}
			}
		}).withoutSession();

		services.add("authentication.domain.password.check", new Service() {
			@Override
			public void execute(Call call) throws Exception {
				Args a = call.args();
				Accounts accounts = call.state(Accounts.class);
				Accounts.Domain d = accounts.existingDomain(a.required("domain"));
				String password = a.value("password", "");
				List<String> reasons = accounts.passwordProblems(d, a.value("user"), a.value("old-password"), password);
				call.result().add("valid", reasons.isEmpty());
				for (String r : reasons) {
					call.result().add("reason", r);
				}
				int score = Accounts.strength(password);
				call.result().add("strength", new String[] { "score", String.valueOf(score) }, Accounts.strengthLabel(score));
			}
		}).withoutSession();

		services.add("authentication.user.password.expired.set", new Service() {
			@Override
			public void execute(Call call) throws Exception {
				Args a = call.args();
				Accounts accounts = call.state(Accounts.class);
				Accounts.Account acc = accounts.authenticate(a.required("domain"), a.required("user"),
						a.value("old-password", ""), true);
				String password = a.required("password");
				List<String> reasons = accounts.passwordProblems(accounts.domain(acc.domain), acc.user, acc.password, password);
				if (!reasons.isEmpty()) {
					throw ServiceException.args("The new password is not acceptable: " + String.join("; ", reasons));
				}
				synchronized (accounts) {
					acc.password = password;
					acc.expired = false;
				}
				UserArea.event(call, "user", acc.domain + ":" + acc.user, "modify");
			}
		}).withoutSession();
	}

	/**
	 * Creates the session of the account and replies with its identity.
	 */
	private static void logon(Call call, Accounts.Account acc) {
		StubSession s = call.stub().createSession(acc.domain, acc.user, acc.person, call.app());
		call.result().add("session", s.id()).add("domain", s.domain()).add("user", s.user()).add("person", s.person());
	}
}
