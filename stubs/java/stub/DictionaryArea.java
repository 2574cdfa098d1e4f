package stub;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stands in for the server's dictionaries: create, describe, list, destroy; entries (terms with
 * definitions and language variants) added, listed and described page by page with a prefix,
 * checked and removed; the "dictionary" events. Terms match with or without case as the
 * dictionary says.
 */
public class DictionaryArea implements Area {

	static class Entry {
		long id;
		String term;
		final List<String> definitions = new ArrayList<String>();
		final List<String[]> variants = new ArrayList<String[]>();
	}

	static class Dictionary {
		String name, description;
		boolean caseSensitive;
		final Map<String, String> variants = new LinkedHashMap<String, String>();
		Map<String, Entry> entries;
	}

	static class Dictionaries {
		final Map<String, Dictionary> all = new TreeMap<String, Dictionary>();
		long nextId = 1;

		Dictionary get(String name) throws ServiceException {
			Dictionary d = all.get(name);
			if (d == null) {
				throw ServiceException.notFound("The dictionary '" + name + "' does not exist");
			}
			return d;
		}

		Entry entry(Args a) throws ServiceException {
			Entry e = get(a.required("dictionary")).entries.get(a.required("term"));
			if (e == null) {
				throw ServiceException.notFound("The dictionary '" + a.value("dictionary") + "' has no term '" + a.value("term") + "'");
			}
			return e;
		}
	}

	static void event(Call call, String object, String action, String context, String parameter) {
		DocTypeArea.event(call, "dictionary", object, action, context, parameter);
	}

	/**
	 * The keys starting with "starting-with" (with or without case as "case-sensitive" says).
	 */
	static List<String> matching(Args a, Iterable<String> keys, boolean caseSensitive) throws ServiceException {
		String prefix = a.value("starting-with", "");
		boolean cs = a.booleanValue("case-sensitive", caseSensitive);
		List<String> all = new ArrayList<String>();
		for (String k : keys) {
			if (cs ? k.startsWith(prefix) : k.toLowerCase().startsWith(prefix.toLowerCase())) {
				all.add(k);
			}
		}
		return all;
	}

	/**
	 * The page of the keys: "size" of them from "idx" (1-based).
	 */
	static List<String> page(Args a, List<String> all) throws ServiceException {
		long idx = a.longValue("idx", 1);
		long size = a.longValue("size", Long.MAX_VALUE);
		if (idx < 1 || size < 0) {
			throw ServiceException.args("Arguments 'idx' (from 1) and 'size' must not be negative");
		}
		return all.subList((int) Math.min(idx - 1, all.size()), (int) Math.min(idx - 1 + Math.min(size, all.size()), all.size()));
	}

	/**
	 * Lists a page of the keys as elements of the name, with "cursor/total" if counted.
	 */
	static void list(Call call, String name, Iterable<String> keys, boolean caseSensitive) throws ServiceException {
		List<String> all = matching(call.args(), keys, caseSensitive);
		for (String k : page(call.args(), all)) {
			call.result().add(name, k);
		}
		if (call.args().booleanValue("count", false)) {
			call.result().push("cursor").add("total", all.size()).pop();
		}
	}

	static void describe(XmlOut r, Entry e) {
		r.push("entry", "id", String.valueOf(e.id)).add("term", e.term);
		for (int i = 0; i < e.definitions.size(); i++) {
			r.add("definition", new String[] { "id", String.valueOf(i + 1) }, e.definitions.get(i));
		}
		for (String[] v : e.variants) {
			r.add("variant", new String[] { "lang", v[0] }, v[1]);
		}
		r.pop();
	}

	@Override
	public void declare(Services services) {
		services.add("dictionary.create", new Service() {
			@Override
			public void execute(Call call) throws Exception {
				Dictionaries s = call.state(Dictionaries.class);
				Dictionary d = new Dictionary();
				d.name = call.args().required("name");
				if (s.all.containsKey(d.name)) {
					throw ServiceException.args("The dictionary '" + d.name + "' already exists");
				}
				d.description = call.args().value("description");
				d.caseSensitive = call.args().booleanValue("case-sensitive", false);
				d.entries = d.caseSensitive ? new TreeMap<String, Entry>() : new TreeMap<String, Entry>(String.CASE_INSENSITIVE_ORDER);
				for (Args v : call.args().elements("variant")) {
					d.variants.put(v.required("lang"), v.value("description"));
				}
				s.all.put(d.name, d);
				event(call, ".", "create", "dictionary", d.name);
			}
		});
		services.add("dictionary.destroy", new Service() {
			@Override
			public void execute(Call call) throws Exception {
				Dictionaries s = call.state(Dictionaries.class);
				s.all.remove(s.get(call.args().required("name")).name);
				event(call, ".", "destroy", "dictionary", call.args().value("name"));
			}
		});
		services.add("dictionary.exists", new Service() {
			@Override
			public void execute(Call call) throws Exception {
				String name = call.args().required("name");
				call.result().add("exists", new String[] { "name", name }, call.state(Dictionaries.class).all.containsKey(name));
			}
		});
		services.add("dictionary.describe", new Service() {
			@Override
			public void execute(Call call) throws Exception {
				Dictionary d = call.state(Dictionaries.class).get(call.args().required("name"));
				XmlOut r = call.result().push("dictionary").add("name", d.name).add("description", d.description);
				r.add("case-sensitive", d.caseSensitive).add("size", d.entries.size());
				for (Map.Entry<String, String> v : d.variants.entrySet()) {
					r.push("variant").add("lang", v.getKey()).add("description", v.getValue()).pop();
				}
				r.pop();
			}
		});
		services.add("dictionary.list", new Service() {
			@Override
			public void execute(Call call) throws Exception {
				list(call, "name", call.state(Dictionaries.class).all.keySet(), true);
			}
		});
		services.add("dictionary.entries.list", new Service() {
			@Override
			public void execute(Call call) throws Exception {
				Dictionary d = call.state(Dictionaries.class).get(call.args().required("dictionary"));
				list(call, "term", d.entries.keySet(), d.caseSensitive);
			}
		});
		services.add("dictionary.entries.describe", new Service() {
			@Override
			public void execute(Call call) throws Exception {
				Dictionary d = call.state(Dictionaries.class).get(call.args().required("dictionary"));
				List<String> all = matching(call.args(), d.entries.keySet(), d.caseSensitive);
				call.result().add("total", all.size());
				for (String t : page(call.args(), all)) {
					describe(call.result(), d.entries.get(t));
				}
			}
		});
		services.add("dictionary.entry.describe", new Service() {
			@Override
			public void execute(Call call) throws Exception {
				describe(call.result(), call.state(Dictionaries.class).entry(call.args()));
			}
		});
		services.add("dictionary.entry.add", new Service() {
			@Override
			public void execute(Call call) throws Exception {
				Dictionaries s = call.state(Dictionaries.class);
				Dictionary d = s.get(call.args().required("dictionary"));
				String term = call.args().required("term");
				Entry e = d.entries.get(term);
				if (e == null) {
					e = new Entry();
					e.id = s.nextId++;
					e.term = term;
					d.entries.put(term, e);
				}
				for (String df : call.args().values("definition")) {
					if (!e.definitions.contains(df)) {
						e.definitions.add(df);
					}
				}
				for (Args v : call.args().elements("variant")) {
					e.variants.add(new String[] { v.required("@lang"), v.value() });
				}
				event(call, d.name, "create", "entry", term);
			}
		});
		services.add("dictionary.entry.remove", new Service() {
			@Override
			public void execute(Call call) throws Exception {
				Args a = call.args();
				Dictionary d = call.state(Dictionaries.class).get(a.required("dictionary"));
				Entry e = call.state(Dictionaries.class).entry(a);
				String df = a.value("definition");
				Args v = a.element("variant");
				if (df != null && !e.definitions.remove(df)) {
					throw ServiceException.notFound("The term '" + e.term + "' has no definition '" + df + "'");
				}
				for (String[] ev : new ArrayList<String[]>(e.variants)) {
					if (v != null && ev[0].equals(v.value("@lang")) && ev[1].equals(v.value())) {
						e.variants.remove(ev);
					}
				}
				if (df == null && v == null) {
					d.entries.remove(e.term);
					event(call, d.name, "destroy", "entry", e.term);
				} else {
					event(call, d.name, "update", "entry", e.term);
				}
			}
		});
		services.add("dictionary.entry.exists", new Service() {
			@Override
			public void execute(Call call) throws Exception {
				Dictionary d = call.state(Dictionaries.class).get(call.args().required("dictionary"));
				Entry e = d.entries.get(call.args().required("term"));
				String df = call.args().value("definition");
				call.result().add("exists", e != null && (df == null || e.definitions.contains(df)));
			}
		});
		services.add("dictionary.contains", new Service() {
			@Override
			public void execute(Call call) throws Exception {
				Dictionary d = call.state(Dictionaries.class).get(call.args().required("dictionary"));
				call.result().add("exists", d.entries.containsKey(call.args().required("term")));
			}
		});
	}
}
