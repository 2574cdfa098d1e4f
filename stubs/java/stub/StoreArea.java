package stub;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stands in for the server's data stores (where asset content is kept): the list of stores with
 * their types, and whether a store exists.
 */
public class StoreArea implements Area {

	/**
	 * Store name: its type.
	 */
	static class Stores {
		final Map<String, String> stores = new LinkedHashMap<String, String>();

		Stores() {
			stores.put("db", "database");
			stores.put("data", "file-system");
			stores.put("archive", "file-system");
		}
	}

	@Override
	public void declare(Services services) {
		services.add("asset.store.list", new Service() {
			@Override
			public void execute(Call call) throws Exception {
				for (Map.Entry<String, String> e : call.state(Stores.class).stores.entrySet()) {
					call.result().push("store").add("name", e.getKey()).add("type", e.getValue()).pop();
				}
			}
		});
		services.add("asset.store.exists", new Service() {
			@Override
			public void execute(Call call) throws Exception {
				String name = call.args().required("name");
				call.result().add("exists", new String[] { "name", name }, call.state(Stores.class).stores.containsKey(name));
			}
		});
	}
}
