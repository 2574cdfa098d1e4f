package stub;

import java.nio.charset.Charset;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Stands in for the server's asset query (asset.query): the assets that the "where" clause
 * selects (see Where), sorted, paged (idx, size, count) and given as ids, descriptions, geo shapes
 * (see GeoArea), values, distinct values or a count, piped into another service, or exported as
 * CSV or XML to an output; and for asset.index.exists.
 */
public class AssetQueryArea implements Area {

	@Override
	public void declare(Services services) {
		services.add("asset.query", new Service() {
			@Override
			public void execute(Call call) throws Exception {
				query(call);
			}
		});
		services.add("asset.index.exists", new Service() {
			@Override
			public void execute(Call call) throws Exception {
				for (String t : call.args().values("type")) {
					if (!t.matches("[mndca]?text|name")) {
						throw ServiceException.args("Unknown index type: " + t);
					}
					call.result().add("exists", new String[] { "type", t }, true);
				}
			}
		});
	}

	private static void query(Call call) throws Exception {
		Args a = call.args();
		Assets assets = call.state(Assets.class);
		List<Assets.Asset> all = assets.query(a.value("where"));
		call.task().setTotalOperations(all.size());
		String action = a.value("action", "get-id");
		if (action.equals("count")) {
			call.result().add("value", all.size());
			return;
		}
		if (action.equals("pipe")) {
			pipe(call, all);
			return;
		}
		sort(all, a.element("sort"));
		long idx = a.longValue("idx", 1);
		long n = "infinity".equals(a.value("size")) ? Long.MAX_VALUE : a.longValue("size", 100);
		if (idx < 1 || n < 0) {
			throw ServiceException.args("Bad idx or size");
		}
		List<Assets.Asset> page = all.subList((int) Math.min(idx - 1, all.size()),
				(int) Math.min(all.size(), idx - 1 + Math.min(n, Integer.MAX_VALUE)));
		XmlOut w = a.value("output-format") == null ? call.result() : new XmlOut();
		List<Args> xpaths = a.elements("xpath");
		if (action.equals("get-distinct-values")) {
			Map<String, Integer> vs = new TreeMap<String, Integer>();
			for (Assets.Asset asset : page) {
				for (Args x : xpaths) {
					for (String v : values(asset, x.value())) {
						vs.put(v, vs.containsKey(v) ? vs.get(v) + 1 : 1);
					}
				}
			}
			for (Map.Entry<String, Integer> v : vs.entrySet()) {
				w.add("value", new String[] { "count", String.valueOf(v.getValue()) }, v.getKey());
			}
		} else {
			for (Assets.Asset asset : page) {
				if (action.equals("get-id")) {
					w.add("id", new String[] { "version", String.valueOf(asset.version) }, asset.id);
				} else if (action.equals("get-meta")) {
					assets.describe(w, asset, call.session().actor(), false, false);
				} else if (action.equals("get-geo-shape")) {
					GeoArea.describe(w, asset, a);
				} else if (action.equals("get-values")) {
					w.push("asset", "id", String.valueOf(asset.id));
					for (Args x : xpaths) {
						for (String v : values(asset, x.value())) {
							w.add(x.value("@ename", "value"), v);
						}
					}
					w.pop();
				} else {
					throw ServiceException.args("Unknown action: " + action);
				}
			}
		}
		if (a.value("output-format") != null) {
			export(call, page, w, xpaths);
		} else if (a.booleanValue("count", false)) {
			w.push("cursor").add("from", Math.min(idx, all.size())).add("to", idx - 1 + page.size())
					.add("total", new String[] { "complete", "true" }, all.size()).pop();
		}
	}

	private static List<String> values(Assets.Asset a, String xpath) {
		if (xpath.startsWith("xpath(") && xpath.endsWith(")")) {
			xpath = xpath.substring(6, xpath.length() - 1);
		}
		return Where.fieldValues(a, xpath);
	}

	/**
	 * Sorts by the key (an asset attribute, ctime, mtime or a metadata path), numbers as numbers;
	 * assets without a value come last.
	 */
	private static void sort(List<Assets.Asset> all, Args sort) throws ServiceException {
		if (sort == null) {
			return;
		}
		final String key = sort.required("key");
		final int order = "desc".equals(sort.value("order")) ? -1 : 1;
		Collections.sort(all, new Comparator<Assets.Asset>() {
			@Override
			public int compare(Assets.Asset x, Assets.Asset y) {
				Object a = key(x), b = key(y);
				if (a == null || b == null) {
					return a == null ? (b == null ? 0 : 1) : -1;
				}
				try {
					return order * Double.compare(Double.parseDouble(a.toString()), Double.parseDouble(b.toString()));
				} catch (NumberFormatException e) {
					return order * a.toString().compareToIgnoreCase(b.toString());
				}
			}

			private Object key(Assets.Asset a) {
				if (key.equals("ctime") || key.equals("mtime")) {
					return key.equals("ctime") ? a.ctime : a.mtime;
				}
				if (key.equals("id")) {
					return a.id;
				}
				List<String> vs = values(a, key);
				return vs.isEmpty() ? null : vs.get(0);
			}
		});
	}

	/**
	 * Runs the service named by "service" on each asset, with its arguments and the asset's "id".
	 * Failures stop the pipe only with stoponerror.
	 */
	private static void pipe(Call call, List<Assets.Asset> page) throws Exception {
		Args s = call.args().element("service");
		if (s == null || s.value("@name") == null) {
			throw ServiceException.args("Missing argument 'service'");
		}
		boolean stop = call.args().booleanValue("stoponerror", true);
		Document d = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		int done = 0;
		for (Assets.Asset asset : page) {
			Element args = d.createElement("args");
			args.appendChild(d.createElement("id")).setTextContent(String.valueOf(asset.id));
			for (Args c : s.elements()) {
				args.appendChild(d.importNode(c.dom(), true));
			}
			try {
				call.stub().call(call.http(), call.session(), call.app(), s.value("@name"), new Args(args),
						Collections.<StubFile> emptyList(), 0);
			} catch (ServiceException x) {
				if (stop || !call.stub().services().exists(s.value("@name"))) {
					throw x;
				}
			}
			call.task().setCompletedOperations(++done);
		}
	}

	/**
	 * Adds the output: the reply's elements as XML, or a CSV table (id, then the values asked
	 * for, or namespace and name), in the encoding asked for.
	 */
	private static void export(Call call, List<Assets.Asset> page, XmlOut w, List<Args> xpaths) throws Exception {
		String format = call.args().required("output-format");
		Charset cs = Charset.forName(call.args().value("output-format/@encoding", "UTF-8"));
		StringBuilder sb = new StringBuilder();
		if (format.equals("xml")) {
			sb.append("<?xml version=\"1.0\" encoding=\"").append(cs.name()).append("\"?>\n<result>").append(w)
					.append("</result>\n");
		} else if (format.equals("csv")) {
			sb.append("id");
			for (Args x : xpaths) {
				sb.append(',').append(csv(x.value("@ename", x.value())));
			}
			sb.append(xpaths.isEmpty() ? ",namespace,name\n" : "\n");
			for (Assets.Asset a : page) {
				sb.append(a.id);
				for (Args x : xpaths) {
					sb.append(',').append(csv(String.join(";", values(a, x.value()))));
				}
				sb.append(xpaths.isEmpty() ? "," + csv(a.namespace) + "," + csv(a.name) : "").append('\n');
			}
		} else {
			throw ServiceException.args("Unknown output format: " + format);
		}
		call.addOutput(new StubFile("assets." + format, format.equals("xml") ? "text/xml" : "text/csv",
				sb.toString().getBytes(cs)));
	}

	private static String csv(String v) {
		if (v == null) {
			return "";
		}
		return v.matches(".*[,\"\\n].*") ? "\"" + v.replace("\"", "\"\"") + "\"" : v;
	}
}
