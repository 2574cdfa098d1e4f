/*
 * Base class for per-application user settings held on the server. get sends the application name
 * to "user.self.settings.get" and passes the returned settings element to a caller's factory. save
 * and saveInFuture send the application name plus whatever the subclass's doSave writes inside a
 * settings element to "user.self.settings.set".
 */
package arc.mf.model.settings;

import arc.mf.client.Output;
import arc.mf.client.future.Future;
import arc.mf.client.util.UnhandledException;
import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlStringWriter;
import arc.mf.client.xml.XmlWriter;
import arc.mf.model.service.ServiceRef;
import arc.mf.model.service.ServiceTransform;

import java.util.List;

public abstract class UserSettings {

	public static ServiceRef USER_SETTINGS_GET = new ServiceRef(
			"user.self.settings.get");
	public static ServiceRef USER_SETTINGS_SET = new ServiceRef(
			"user.self.settings.set");

	private String _app;

	protected UserSettings(String app) {
		_app = app;
	}
	
	public String application() {
		return _app;
	}

	public static <T extends UserSettings> Future<T> get(String app,
			final UserSettingsFactory<T> f) {

		XmlStringWriter w = new XmlStringWriter();
		w.add("app", app);

		return USER_SETTINGS_GET.call(w.document(),
				new ServiceTransform<T>() {

					@Override
					public T transform(XmlElement se, List<Output> outputs)
							throws Throwable {

						// An absent reply yields null without calling the factory.
						if (se == null) {
							return null;
						}

						// Only the nested settings element reaches the factory, not the whole
						// reply.
						XmlElement sse = se.element("settings");
						return f.create(sse);
					}
				});
	}

	public void save() {

		try {
			// Any failure, whether building the request or starting it, is reported rather than
			// thrown to the caller.
			saveInFuture().go();

		} catch (Throwable t) {
			UnhandledException.report("saving user setting", t);
		}
	}

	public Future<Void> saveInFuture() throws Throwable {

		XmlStringWriter w = new XmlStringWriter();

		w.add("app", _app);
		// doSave must write only inside this settings element, and the pop closes it before the
		// request is sent.
		w.push("settings");
		doSave(w);
		w.pop();

		return USER_SETTINGS_SET.call(w.document());
	}

	protected abstract void doSave(XmlWriter w) throws Throwable;
}
