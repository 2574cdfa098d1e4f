package arc.test;

import java.util.function.Consumer;

import arc.mf.client.xml.XmlWriter;
import arc.mf.model.settings.UserSettings;
import arc.mf.model.settings.UserSettingsFactory;

import com.google.gwt.user.client.Timer;

/**
 * M26: the settings that a user saves for an application come back for that user and
 * application only.
 */
public class M26UserSettingsTest extends ArcTestCase {

	static class Prefs extends UserSettings {
		final String colour;

		Prefs(String app, String colour) {
			super(app);
			this.colour = colour;
		}

		@Override
		protected void doSave(XmlWriter w) {
			w.add("colour", colour);
		}
	}

	static UserSettingsFactory<Prefs> factory(String app) {
		// A null element means nothing was saved, so get yields null rather than Prefs with a null
		// colour.
		return xe -> xe == null ? null : new Prefs(app, xe.value("colour"));
	}

	/**
	 * Gets the settings until there are some (save() does not say when it is done).
	 */
	private static void saved(String app, int tries, Consumer<Prefs> then) {
		UserSettings.get(app, factory(app)).then(p -> {
			// At zero tries whatever came is handed on, null included, so the test fails on its
			// assertion instead of polling forever; 50 tries at 100 ms wait about five seconds.
			if (p != null || tries == 0) {
				then.accept(p);
			} else {
				new Timer() {
					@Override
					public void run() {
						saved(app, tries - 1, then);
					}
				}.schedule(100);
			}
		});
	}

	public void testSettingsPerUserAndApplication() {
		// The time in the name keeps settings saved by earlier runs from being found.
		String app = "m26-" + System.currentTimeMillis();
		withSession(() -> {
			new Prefs(app, "teal").save();
			saved(app, 50, p -> {
				assertEquals("teal", p.colour);
				assertEquals(app, p.application());
				UserSettings.get(app + "-other", factory(app)).then(other -> {
					assertNull(other);
					// Another user gets nothing for the same application; the test user then logs
					// back on before the test ends.
					logon("users", "erin", "erin_pw123", () -> UserSettings.get(app, factory(app)).then(erins -> {
						assertNull(erins);
						logon(DOMAIN, USER, PASSWORD, () -> subscribed(() -> finishTest()));
					}));
				});
			});
		});
	}
}
