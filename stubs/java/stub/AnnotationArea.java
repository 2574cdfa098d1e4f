package stub;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Stands in for the server's annotations of asset content: a comment, a request for change or a
 * metadata annotation at a location of the content (a time range, start to end in seconds) is
 * added (asset.content.annotation.add) and removed (.remove); the content's description lists the
 * annotated locations, each with its annotations ("entry": id, server time, creation time, author,
 * colour and note or metadata). Each change raises the asset's "update" event.
 */
public class AnnotationArea implements Area {

	/**
	 * A location of the content with the annotations made there.
	 */
	public static class Located {
		final Args location;
		final List<Entry> entries = new ArrayList<Entry>();

		Located(Args location) {
			this.location = location;
		}
	}

	static class Entry {
		int id;
		long stime, ctime = System.currentTimeMillis();
		String type, author;
		List<Args> given;
	}

	static void describe(XmlOut w, Assets.Content c) {
		if (c.annotations.isEmpty()) {
			return;
		}
		w.push("annotations");
		for (Located l : c.annotations) {
			w.push("annotation").add(l.location);
			for (Entry e : l.entries) {
				w.push("entry", "type", e.type, "id", String.valueOf(e.id), "stime", String.valueOf(e.stime))
						.add("ctime", Assets.date(e.ctime));
				Assets.user(w, "author", e.author);
				for (Args g : e.given) {
					w.add(g);
				}
				w.pop();
			}
			w.pop();
		}
		w.pop();
	}

	@Override
	public void declare(Services services) {
		services.add("asset.content.annotation.add", new Service() {
			@Override
			public void execute(Call call) throws Exception {
				Args a = call.args();
				Assets.Asset asset = content(call);
				Args loc = a.element("location");
				if (loc == null || !"time-range".equals(loc.value("@type", "time-range"))) {
					throw ServiceException.args("A location of type time-range is required");
				}
				double start = number(loc, "time-range/start"), end = number(loc, "time-range/end");
				if (start < 0 || end < start) {
					throw ServiceException.args("Bad time range: " + start + " to " + end);
				}
				Entry e = new Entry();
				e.type = a.required("type");
				if (!e.type.matches("comment|rfc|meta")) {
					throw ServiceException.args("Unknown annotation type: " + e.type);
				}
				e.given = new ArrayList<Args>();
				for (Args g : a.elements()) {
					if (g.name().matches("colour|note|meta")) {
						e.given.add(g);
					}
				}
				e.author = call.session().actor();
				Located at = null;
				for (Located l : asset.content.annotations) {
					if (number(l.location, "time-range/start") == start && number(l.location, "time-range/end") == end) {
						at = l;
					}
				}
				if (at == null) {
					at = new Located(loc);
					asset.content.annotations.add(at);
				}
				e.id = asset.content.nextAnnotation++;
				at.entries.add(e);
				changed(call, asset);
				e.stime = asset.stime;
				call.result().add("id", e.id);
			}
		}).describe("Adds an annotation at a time range of an asset's content.");
		services.add("asset.content.annotation.remove", new Service() {
			@Override
			public void execute(Call call) throws Exception {
				Assets.Asset asset = content(call);
				long id = call.args().longValue("annotation");
				for (Iterator<Located> it = asset.content.annotations.iterator(); it.hasNext();) {
					Located l = it.next();
					if (l.entries.removeIf(e -> e.id == id)) {
						if (l.entries.isEmpty()) {
							it.remove();
						}
						changed(call, asset);
						return;
					}
				}
				throw ServiceException.notFound("The content of asset " + asset.id + " has no annotation " + id);
			}
		}).describe("Removes an annotation of an asset's content.");
	}

	private static Assets.Asset content(Call call) throws ServiceException {
		Assets.Asset a = call.state(Assets.class).existing(call.args().required("id"));
		if (a.content == null) {
			throw new ServiceException("The asset " + a.id + " has no content to annotate");
		}
		return a;
	}

	private static double number(Args a, String path) throws ServiceException {
		try {
			return Double.parseDouble(a.required(path).trim());
		} catch (NumberFormatException e) {
			throw ServiceException.args("Argument '" + path + "' is not a number");
		}
	}

	private static void changed(Call call, Assets.Asset a) throws ServiceException {
		call.state(Assets.class).touch(a, call.session().actor());
		AssetArea.event(call, a, "update");
	}
}
