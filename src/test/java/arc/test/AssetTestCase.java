package arc.test;

import java.util.List;

import arc.mf.client.Output;
import arc.mf.client.file.LocalFile;
import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlStringWriter;
import arc.mf.event.SystemEventChannel;
import arc.mf.model.asset.AssetRef;
import arc.mf.model.asset.AssetServices;
import arc.mf.model.asset.events.AssetEvents;
import arc.mf.model.asset.namespace.events.NamespaceEvents;
import arc.mf.model.service.ServiceCall;
import arc.mf.session.ServiceResponseHandler;
import arc.mf.session.Session;

import com.google.gwt.user.client.Timer;

/**
 * Helpers of the namespace and asset tests: steps run in callbacks (what a step throws fails the
 * test at once), unique names, assets made as an application makes them, waiting for a
 * condition (such as a system event having arrived).
 */
public abstract class AssetTestCase extends ArcTestCase {

	private static int _n;

	protected interface Step {
		void run() throws Throwable;
	}

	protected interface Condition {
		boolean holds() throws Throwable;
	}

	protected interface Created {
		void created(AssetRef a) throws Throwable;
	}

	protected void check(Step s) {
		try {
			s.run();
		} catch (Throwable t) {
			reportUncaughtException(t);
		}
	}

	/**
	 * A name unique in the run (the stand-in keeps its state for the whole run).
	 */
	protected static String unique(String prefix) {
		return prefix + (++_n) + "_" + (long) (System.currentTimeMillis() % 1000000L);
	}

	/**
	 * Creates an asset (a collection if asked) in the namespace, made if missing, with the
	 * metadata (the XML inside "meta") and the content file.
	 */
	protected void createAsset(String ns, String name, String meta, boolean collection, List<LocalFile> content,
			final Created h) {
		XmlStringWriter w = new XmlStringWriter();
		w.add("namespace", new String[] { "create", "true" }, ns);
		if (name != null) {
			w.add("name", name);
		}
		if (collection) {
			w.add("collection", true);
		}
		if (meta != null) {
			w.push("meta");
			w.appValue(meta);
			w.pop();
		}
		ServiceCall<AssetRef> c = AssetServices.ASSET_CREATE.call(w.document(),
				(XmlElement xe, List<Output> outs) -> new AssetRef(xe.longValue("id")));
		if (content != null) {
			c.setInputs(content);
		}
		c.then((AssetRef a) -> check(() -> h.created(a)));
	}

	/**
	 * Runs the step once the condition holds, checking the system events while waiting.
	 */
	protected void waitFor(final Condition c, final Step then) {
		new Timer() {
			@Override
			public void run() {
				try {
					if (c.holds()) {
						cancel();
						check(then);
					} else {
						SystemEventChannel.checkNow();
					}
				} catch (Throwable t) {
					cancel();
					reportUncaughtException(t);
				}
			}
		}.scheduleRepeating(200);
	}

	/**
	 * Has this session receive the system events, as an application does at its start: the
	 * namespace and asset event factories, the server subscription and the channel's polling.
	 */
	protected void subscribeEvents(final Step then) {
		NamespaceEvents.initialize();
		AssetEvents.initialize();
		Session.execute("system.events.subscribe", new ServiceResponseHandler() {
			@Override
			public void processResponse(XmlElement xe, List<Output> outputs) {
				SystemEventChannel.subscribe();
				check(then);
			}
		});
	}
}
