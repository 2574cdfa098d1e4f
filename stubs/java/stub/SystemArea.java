package stub;

/**
 * Stands in for the server's request bookkeeping: the status of an executing request (the
 * operations its task has counted so far).
 */
public class SystemArea implements Area {

	@Override
	public void declare(Services services) {
		services.add("system.request.status", new Service() {
			@Override
			public void execute(Call call) throws Exception {
				ServerTask t = call.stub().task(call.session(), call.args().required("id"));
				if (t != null) {
					call.result().empty("task", "id", t.id(), "total-operations", String.valueOf(t.totalOperations()),
							"completed-operations", String.valueOf(t.completedOperations()));
				}
			}
		}).unlocked();
	}
}
