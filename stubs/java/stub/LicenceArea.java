package stub;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Stands in for the server's content licences (usage rights): a licence is an asset that holds an
 * arc.licence:licence document (name, type, terms, usage, start-date, end-date, disposal-date).
 * Licences are added to an asset and removed (asset.licence.add, asset.licence.remove; each raises
 * the asset's "update" event), and the asset's description lists them, active between their start
 * and end dates.
 */
public class LicenceArea implements Area {

	public static final String DOCUMENT = "arc.licence:licence";

	/**
	 * The asset's licence document, or null if it is no licence.
	 */
	static Element licence(Assets.Asset a) {
		for (Element e : a.meta) {
			if (e.getNodeName().equals(DOCUMENT)) {
				return e;
			}
		}
		return null;
	}

	/**
	 * The "licences" element of an asset's description: its licences that still exist, each with
	 * the licence's name, whether it is active now, and whether the caller may administer it.
	 */
	static void describe(XmlOut w, Assets assets, Assets.Asset a) {
		boolean any = false;
		for (long id : a.licences) {
			Assets.Asset l = assets.get(id);
			Element d = l == null ? null : licence(l);
			if (d != null) {
				if (!any) {
					w.push("licences");
					any = true;
				}
				long now = System.currentTimeMillis();
				boolean active = date(d, "start-date", Long.MIN_VALUE) <= now && now < date(d, "end-date", Long.MAX_VALUE);
				w.add("licence", new String[] { "name", text(d, "name"), "active", String.valueOf(active), "administer",
						"true" }, id);
			}
		}
		if (any) {
			w.pop();
		}
	}

	private static String text(Element d, String name) {
		for (Node n = d.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && n.getNodeName().equals(name)) {
				return n.getTextContent().trim();
			}
		}
		return null;
	}

	/**
	 * A date of the document ("dd-MMM-yyyy", with a time or not), or the default if it has none.
	 */
	private static long date(Element d, String name, long dflt) {
		String v = text(d, name);
		if (v == null) {
			return dflt;
		}
		for (String f : new String[] { "dd-MMM-yyyy HH:mm:ss", "dd-MMM-yyyy HH:mm", "dd-MMM-yyyy" }) {
			try {
				Date t = new SimpleDateFormat(f, Locale.ENGLISH).parse(v);
				return t.getTime();
			} catch (ParseException e) {
			}
		}
		return dflt;
	}

	@Override
	public void declare(Services services) {
		services.add("asset.licence.add", new Service() {
			@Override
			public void execute(Call call) throws Exception {
				Assets assets = call.state(Assets.class);
				Assets.Asset a = assets.existing(call.args().required("id"));
				if (call.args().values("licence").isEmpty()) {
					throw ServiceException.args("Missing argument 'licence'");
				}
				for (String id : call.args().values("licence")) {
					Assets.Asset l = assets.existing(id);
					if (licence(l) == null) {
						throw ServiceException.args("The asset " + l.id + " is not a licence (it has no " + DOCUMENT + ")");
					}
					a.licences.add(l.id);
				}
				changed(call, a);
			}
		}).describe("Adds licences (assets with a licence document) to an asset.")
				.arg("id", "asset", 1, 1, "The asset.").arg("licence", "asset", 1, -1, "A licence asset.");
		services.add("asset.licence.remove", new Service() {
			@Override
			public void execute(Call call) throws Exception {
				Assets assets = call.state(Assets.class);
				Assets.Asset a = assets.existing(call.args().required("id"));
				long l = call.args().longValue("licence");
				if (!a.licences.remove(l)) {
					throw ServiceException.notFound("The asset " + a.id + " has no licence " + l);
				}
				changed(call, a);
			}
		}).describe("Removes a licence from an asset.").arg("id", "asset", 1, 1, "The asset.")
				.arg("licence", "asset", 1, 1, "The licence asset.");
	}

	private static void changed(Call call, Assets.Asset a) throws ServiceException {
		call.state(Assets.class).touch(a, call.session().actor());
		AssetArea.event(call, a, "update");
	}
}
