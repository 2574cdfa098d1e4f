package stub;

import java.util.HashMap;
import java.util.Map;

/**
 * Stands in for the server's per-application settings of each user: the logged-on user sets and
 * gets the settings document of an application; other users do not see it.
 */
public class SettingsArea implements Area {

	/**
	 * The settings element of each user and application ("domain:user" + newline + app).
	 */
	public static class UserSettings {
		final Map<String, String> settings = new HashMap<String, String>();
	}

	@Override
	public void declare(Services services) {
		services.add("user.self.settings.get", new Service() {
			@Override
			public void execute(Call call) throws Exception {
				String s = call.state(UserSettings.class).settings.get(call.session().actor() + "\n" + call.args().required("app"));
				call.result().raw(s == null ? "" : s);
			}
		}).describe("Gets the caller's settings for an application, if any.").arg("app", "string", 1, 1, "The application.");

		services.add("user.self.settings.set", new Service() {
			@Override
			public void execute(Call call) throws Exception {
				String app = call.args().required("app");
				Args s = call.args().element("settings");
				if (s == null) {
					throw ServiceException.args("Missing argument 'settings'");
				}
				call.state(UserSettings.class).settings.put(call.session().actor() + "\n" + app, new XmlOut().add(s).toString());
			}
		}).describe("Sets the caller's settings for an application.").arg("app", "string", 1, 1, "The application.")
				.arg("settings", "document", 1, 1, "The settings.");
	}
}
