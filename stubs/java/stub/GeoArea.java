package stub;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Predicate;

/**
 * Stands in for the server's gazetteer of geographic features, seeded from geo-features.txt
 * (features found by text and shape, geo.feature.find; their names suggested, geo.feature.suggest),
 * and for the geo side of assets: the bounding box of assets' shapes (asset.geo.bounding.box) and
 * the shapes that a query gives for maps (asset.query action get-geo-shape, see describe).
 */
public class GeoArea implements Area {

	/**
	 * The features: name, classifier, latitude, longitude, classification and its description,
	 * designation, region code, region name, country, revision date.
	 */
	public static class Features {
		final List<String[]> features = new ArrayList<String[]>();

		public Features() {
			try (BufferedReader r = new BufferedReader(new InputStreamReader(
					GeoArea.class.getResourceAsStream("geo-features.txt"), StandardCharsets.UTF_8))) {
				for (String line; (line = r.readLine()) != null;) {
					if (!line.trim().isEmpty() && !line.startsWith("#")) {
						features.add(line.split("\\|"));
					}
				}
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}

		/**
		 * The features in the shape (if any), in name order, whose names the test accepts.
		 */
		List<String[]> find(Args a, Predicate<String> name) throws ServiceException {
			Shape in = a.element("geoshape") == null ? null : Shape.parse(a.element("geoshape"));
			List<String[]> r = new ArrayList<String[]>();
			for (String[] f : features) {
				if (name.test(f[0].toLowerCase())
						&& (in == null || in.contains(Double.parseDouble(f[2]), Double.parseDouble(f[3]), true))) {
					r.add(f);
				}
			}
			r.sort((x, y) -> x[0].compareTo(y[0]));
			return r;
		}
	}

	@Override
	public void declare(Services services) {
		// The names that start with the text (any case), each with its number of features, in
		// name order; paged as text.suggest pages (SuggestArea.reply).
		services.add("geo.feature.suggest", new Service() {
			@Override
			public void execute(Call call) throws Exception {
				Args a = call.args();
				String text = a.value("text", "").toLowerCase();
				Map<String, Integer> names = new TreeMap<String, Integer>();
				for (String[] f : call.state(Features.class).find(a, n -> n.startsWith(text))) {
					names.merge(f[0], 1, Integer::sum);
				}
				SuggestArea.reply(call, names);
			}
		}).describe("Suggests the names of geographic features that start with a text.")
				.arg("text", "string", 0, 1, "The start of the names.")
				.arg("geoshape", "document", 0, 1, "The shape the features lie in.")
				.arg("idx", "long", 0, 1, "The first suggestion to return, from 1.")
				.arg("size", "integer", 0, 1, "The number of suggestions to return (0: all).")
				.arg("count", "boolean", 0, 1, "Whether to return the total number of suggestions.");
		// The features whose names contain each word of the text (any case), in name order.
		services.add("geo.feature.find", new Service() {
			@Override
			public void execute(Call call) throws Exception {
				Args a = call.args();
				String[] words = a.value("text", "").toLowerCase().trim().split("\\s+");
				List<String[]> fs = call.state(Features.class).find(a, n -> Arrays.stream(words).allMatch(n::contains));
				fs.stream().skip(idx(a) - 1).limit(a.intValue("size", 100)).forEach(f -> call.result()
						.push("geo-feature", "classifier", f[1]).add("name", f[0]).add("latitude", f[2])
						.add("longitude", f[3]).add("classification", new String[] { "description", f[5] }, f[4])
						.add("designation", f[6]).push("region", "code", f[7]).add("name", f[8]).add("country", f[9])
						.pop().add("revision-date", f[10]).pop());
				if (a.booleanValue("count", false)) {
					call.result().push("cursor").add("total", fs.size()).pop();
				}
			}
		}).describe("Finds geographic features by the words of their names and by shape.");
		// The box around the shapes of an asset, or of the assets that a query selects (in a
		// namespace, below it too if deep); nothing when none has a shape.
		services.add("asset.geo.bounding.box", new Service() {
			@Override
			public void execute(Call call) throws Exception {
				Args a = call.args();
				Assets assets = call.state(Assets.class);
				List<Assets.Asset> as = new ArrayList<Assets.Asset>();
				if (a.value("id") != null) {
					as.add(assets.existing(a.value("id")));
				} else {
					String ns = a.value("namespace");
					boolean deep = a.booleanValue("deep", false);
					for (Assets.Asset x : assets.query(a.value("where"))) {
						if (ns == null || (deep ? Namespaces.within(x.namespace, ns) : x.namespace.equals(ns))) {
							as.add(x);
						}
					}
				}
				Shape all = new Shape("compound");
				for (Assets.Asset x : as) {
					if (x.geoshape != null) {
						all.parts.add(x.geoshape);
					}
				}
				double[] b = all.bounds();
				if (b != null) {
					call.result().push("asset", "id", a.value("id")).push("bounds").add("north", b[2]).add("south", b[0])
							.add("east", b[3]).add("west", b[1]).pop().pop();
				}
			}
		});
	}

	private static long idx(Args a) throws ServiceException {
		long idx = a.longValue("idx", 1);
		if (idx < 1 || a.intValue("size", 100) < 0) {
			throw ServiceException.args("Bad idx or size: " + idx + ", " + a.value("size"));
		}
		return idx;
	}

	/**
	 * The asset's shape for a map (asset.query action get-geo-shape): clipped and reduced as the
	 * "geo-shape" argument asks, with the image size when asked to check for an image.
	 */
	static void describe(XmlOut w, Assets.Asset a, Args args) throws Exception {
		w.push("asset", "id", String.valueOf(a.id), "version", String.valueOf(a.version));
		Shape s = a.geoshape == null ? null
				: a.geoshape.reduced(args.element("geo-shape/clip"), args.element("geo-shape/resolution"));
		if (s != null) {
			s.describe(w);
		}
		BufferedImage img = args.booleanValue("check-if-image", false) ? AssetContentArea.image(a) : null;
		if (img != null) {
			w.add("image", new String[] { "width", String.valueOf(img.getWidth()), "height",
					String.valueOf(img.getHeight()) }, true);
		}
		w.pop();
	}
}
