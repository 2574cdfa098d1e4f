package stub;

import java.util.Map;
import java.util.TreeMap;

/**
 * Stands in for a text suggestion service, text.suggest (the service of a TextSuggestSetRef):
 * the distinct words of the stand-in's text index that start with the text, in alphabetical
 * order, each with the number of times it occurs; paged by idx (1-based) and size (0: all), with
 * the total when count is set. The index holds the words of a short passage.
 */
public class SuggestArea implements Area {

	static final String PASSAGE = "The grid shows a page of words at a time; the server sends each page when the grid asks"
			+ " for it, and counts the words that match. Paging moves through the list from the first word to the last,"
			+ " and sorting keeps the order the same on every page.";

	/**
	 * The words of the index and their number of occurrences.
	 */
	public static class Index {
		final TreeMap<String, Integer> words = new TreeMap<String, Integer>();

		public Index() {
			for (String w : PASSAGE.toLowerCase().split("[^a-z]+")) {
				if (!w.isEmpty()) {
					words.merge(w, 1, Integer::sum);
				}
			}
		}
	}

	@Override
	public void declare(Services services) {
		services.add("text.suggest", new Service() {
			@Override
			public void execute(Call call) throws Exception {
				String text = call.args().value("text", "").toLowerCase();
				// The words that start with the text (the words hold only a-z).
				reply(call, call.state(Index.class).words.subMap(text, text + Character.MAX_VALUE));
			}
		});
	}

	/**
	 * Replies with a page of the suggestions (each text with its number of matches): from idx
	 * (1-based), size of them (0: all), with their total when count is set. geo.feature.suggest
	 * replies so too.
	 */
	static void reply(Call call, Map<String, Integer> suggestions) throws ServiceException {
		Args a = call.args();
		long idx = a.longValue("idx", 1);
		int size = a.intValue("size", 0);
		if (idx < 1 || size < 0) {
			throw ServiceException.args("Bad idx or size: " + idx + ", " + size);
		}
		suggestions.entrySet().stream().skip(idx - 1).limit(size == 0 ? Long.MAX_VALUE : size).forEach(e -> call.result()
				.add("text", new String[] { "matches", String.valueOf(e.getValue()) }, e.getKey()));
		if (a.booleanValue("count", false)) {
			call.result().add("total", suggestions.size());
		}
	}
}
