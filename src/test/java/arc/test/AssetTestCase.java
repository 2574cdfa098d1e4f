package arc.test;

import java.util.ArrayList;
import java.util.List;

import arc.mf.client.Output;
import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlStringWriter;
import arc.mf.model.asset.AssetRef;
import arc.mf.model.asset.AssetServices;
import arc.mf.model.asset.events.AssetEvents;
import arc.mf.model.asset.namespace.events.NamespaceEvents;
import arc.mf.model.geo.GeoShape;
import arc.mf.object.tree.Node;

import com.google.gwt.http.client.Request;
import com.google.gwt.http.client.RequestBuilder;
import com.google.gwt.http.client.RequestCallback;
import com.google.gwt.http.client.Response;

/**
 * Helpers of the namespace and asset tests: assets made as an application makes them, the
 * system events subscribed to, content loaded, downloads caught.
 */
public abstract class AssetTestCase extends ArcTestCase {

	/**
	 * This is static because the page outlives each test. A second listener would record every
	 * download twice.
	 */
	private static boolean _catching;

	protected interface Created {
		void created(AssetRef a) throws Throwable;
	}

	protected interface Got {
		void got(Response r) throws Throwable;
	}

	/**
	 * Creates an asset (a collection if asked) in the namespace, made if missing, with the
	 * metadata (the XML inside "meta") and the content at the URL (a "data:" URL: HtmlUnit cannot
	 * upload a file made in the page).
	 */
	protected void createAsset(String ns, String name, String meta, boolean collection, String content,
			final Created h) {
		XmlStringWriter w = new XmlStringWriter();
		// The "create" attribute makes the namespace if it does not exist.
		w.add("namespace", new String[] { "create", "true" }, ns);
		if (name != null) {
			w.add("name", name);
		}
		if (collection) {
			w.add("collection", true);
		}
		if (meta != null) {
			w.push("meta");
			// The metadata is written as raw XML inside "meta", so it must be well-formed.
			w.appValue(meta);
			w.pop();
		}
		if (content != null) {
			w.add("url", content);
		}
		// The new asset's id from the response becomes the reference given to the handler, under
		// check.
		AssetServices.ASSET_CREATE.call(w.document(), (XmlElement xe, List<Output> outs) -> new AssetRef(xe.longValue("id")))
				.then((AssetRef a) -> check(() -> h.created(a)));
	}

	/**
	 * Asset.create with a geoshape (none if null), as saved by the library's shapes.
	 */
	protected void shaped(String ns, String name, GeoShape s, Created h) {
		XmlStringWriter w = new XmlStringWriter();
		w.add("namespace", new String[] { "create", "true" }, ns);
		w.add("name", name);
		if (s != null) {
			// The shape writes its own content inside an element that carries its server type.
			w.push("geoshape", new String[] { "type", s.shapeType().serverValue() });
			s.save(w);
			w.pop();
		}
		AssetServices.ASSET_CREATE.call(w.document(), (XmlElement xe, List<Output> outs) -> new AssetRef(xe.longValue("id")))
				.then((AssetRef a) -> check(() -> h.created(a)));
	}

	/**
	 * The names of the nodes, as a list's text.
	 */
	protected static String names(List<Node> ns) {
		List<String> r = new ArrayList<String>();
		for (Node n : ns) {
			r.add(n.name());
		}
		// The result is in the list's text form, for example "[a, b]".
		return r.toString();
	}

	/**
	 * Has this session receive the system events, as an application does at its start: the
	 * namespace and asset event factories, the server subscription and the channel's polling.
	 */
	protected void subscribeEvents(final Step then) {
		NamespaceEvents.initialize();
		AssetEvents.initialize();
		subscribed(() -> check(then));
	}

	/**
	 * Loads the URL as the browser does (with its cookies, without the transport).
	 */
	protected void get(String url, final Got g) {
		try {
			// sendRequest can throw before any callback; the catch below reports that as a
			// failure.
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
