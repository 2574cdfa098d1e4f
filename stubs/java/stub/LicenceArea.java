package stub;

import java.util.Date;

import org.w3c.dom.Element;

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
	 * the licence's name, whether it is active now, and whether the user ("domain:user") may
	 * administer it (a role of the user has a permission on the licence asset).
	 */
	static void describe(XmlOut w, Stub stub, Assets.Asset a, String user) {
		boolean any = false;
		for (long id : a.licences) {
			Assets.Asset l = stub.state(Assets.class).get(id);
			Element e = l == null ? null : licence(l);
			if (e != null) {
				if (!any) {
					w.push("licences");
					any = true;
				}
				Args d = new Args(e);
				long now = System.currentTimeMillis();
				boolean active = date(d, "start-date", Long.MIN_VALUE) <= now && now < date(d, "end-date", Long.MAX_VALUE);
				String name = d.value("name");
				w.add("licence", new String[] { "name", name == null ? null : name.trim(), "active", String.valueOf(active),
						"administer", String.valueOf(stub.state(Accounts.class).have(user, "asset", String.valueOf(id))) }, id);
			}
		}
		if (any) {
			w.pop();
		}
	}

	/**
	 * A date of the document (as Dates.parse reads it), or the default if it has none or an
	 * ill-formed one.
	 */
	private static long date(Args d, String name, long dflt) {
		try {
			Date t = Dates.parse(d, name);
			return t == null ? dflt : t.getTime();
		} catch (ServiceException e) {
			return dflt;
		}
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
