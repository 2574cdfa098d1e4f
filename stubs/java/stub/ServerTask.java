package stub;

/**
 * The task of a request while it executes: services that take a while count their operations here
 * and "system.request.status" reports them.
 */
public class ServerTask {

	private final String _id;
	private volatile long _total;
	private volatile long _completed;

	ServerTask(String id) {
		_id = id;
	}

	public String id() {
		return _id;
	}

	public void setTotalOperations(long total) {
		_total = total;
	}

	public void setCompletedOperations(long completed) {
		_completed = completed;
	}

	public long totalOperations() {
		return _total;
	}

	public long completedOperations() {
		return _completed;
	}
}
