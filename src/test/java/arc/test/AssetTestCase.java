package arc.test;

import java.util.List;

import arc.mf.client.Output;
import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlStringWriter;
import arc.mf.event.SystemEventChannel;
import arc.mf.model.asset.AssetRef;
import arc.mf.model.asset.AssetServices;
import arc.mf.model.asset.events.AssetEvents;
import arc.mf.model.asset.namespace.events.NamespaceEvents;
import arc.mf.session.ServiceResponseHandler;
import arc.mf.session.Session;

import com.google.gwt.http.client.Request;
import com.google.gwt.http.client.RequestBuilder;
import com.google.gwt.http.client.RequestCallback;
import com.google.gwt.http.client.Response;
import com.google.gwt.user.client.Timer;

/**
 * Helpers of the namespace and asset tests: steps run in callbacks (what a step throws fails the
 * test at once), unique names, assets made as an application makes them, waiting for a
 * condition (such as a system event having arrived).
 */
public abstract class AssetTestCase extends ArcTestCase {

	private static int _n;
	private static boolean _catching;

	protected interface Step {
		void run() throws Throwable;
	}

	protected interface Condition {
		boolean holds() throws Throwable;
	}

	protected interface Created {
		void created(AssetRef a) throws Throwable;
	}

	protected interface Got {
		void got(Response r) throws Throwable;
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
	 * metadata (the XML inside "meta") and the content at the URL (a "data:" URL: HtmlUnit cannot
	 * upload a file made in the page).
	 */
	protected void createAsset(String ns, String name, String meta, boolean collection, String content,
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
		if (content != null) {
			w.add("url", content);
		}
		AssetServices.ASSET_CREATE.call(w.document(), (XmlElement xe, List<Output> outs) -> new AssetRef(xe.longValue("id")))
				.then((AssetRef a) -> check(() -> h.created(a)));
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

	/**
	 * Loads the URL as the browser does (with its cookies, without the transport).
	 */
	protected void get(String url, final Got g) {
		try {
			new RequestBuilder(RequestBuilder.GET, url).sendRequest(null, new RequestCallback() {
				public void onResponseReceived(Request request, Response response) {
					check(() -> g.got(response));
				}

				public void onError(Request request, Throwable exception) {
					reportUncaughtException(exception);
				}
			});
		} catch (Exception e) {
			reportUncaughtException(e);
		}
	}

	/**
	 * From now on, the downloads the page starts (clicks on links to download) are recorded
	 * instead of followed (also while a modal dialog, such as an error of an earlier test, stops
	 * the click on its way to the document).
	 */
	protected static void catchDownloads() {
		if (!_catching) {
			_catching = true;
			catchDownloadsNow();
		}
	}

	private static native void catchDownloadsNow() /*-{
		$wnd.downloadsCaught = [];
		$wnd.addEventListener("click", function(e) {
			var a = e.target;
			if (a && a.tagName == "A" && a.hasAttribute("download")) {
				$wnd.downloadsCaught.push(a.href);
				e.preventDefault();
			}
		}, true);
	}-*/;

	/**
	 * The URL of the last download the page started, or null.
	 */
	protected static native String lastDownload() /*-{
		var d = $wnd.downloadsCaught;
		return d && d.length ? d[d.length - 1] : null;
	}-*/;
}
