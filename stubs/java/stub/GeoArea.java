package stub;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stands in for the server's gazetteer of geographic features, seeded from geo-features.txt:
 * suggestions of feature names for a text, paged.
 */
public class GeoArea implements Area {

	/**
	 * The features: name, classifier, latitude, longitude.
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
	}

	@Override
	public void declare(Services services) {
		// The names that start with the text (any case), each with its number of features, in
		// name order; a page of them from idx (1-based), and their total when counted.
		services.add("geo.feature.suggest", new Service() {
			@Override
			public void execute(Call call) throws Exception {
				Args a = call.args();
				if (a.element("geoshape") != null) {
					throw ServiceException.args("The stand-in does not search within a geoshape");
				}
				String text = a.value("text", "").toLowerCase();
				Map<String, Integer> names = new TreeMap<String, Integer>();
				for (String[] f : call.state(Features.class).features) {
					if (f[0].toLowerCase().startsWith(text)) {
						names.merge(f[0], 1, Integer::sum);
					}
				}
				long idx = a.longValue("idx", 1);
				int size = a.intValue("size", 100);
				if (idx < 1 || size < 0) {
					throw ServiceException.args("Bad idx or size: " + idx + ", " + size);
				}
				names.entrySet().stream().skip(idx - 1).limit(size).forEach(e -> call.result()
						.add("text", new String[] { "matches", String.valueOf(e.getValue()) }, e.getKey()));
				if (a.booleanValue("count", false)) {
					call.result().add("total", names.size());
				}
			}
		}).describe("Suggests the names of geographic features that start with a text.")
				.arg("text", "string", 0, 1, "The start of the names.")
				.arg("idx", "long", 0, 1, "The first suggestion to return, from 1.")
				.arg("size", "integer", 0, 1, "The number of suggestions to return.")
				.arg("count", "boolean", 0, 1, "Whether to return the total number of suggestions.");
	}
}
