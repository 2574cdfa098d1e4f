package arc.mf.client.dti.task;

/**
 * Told the outcome of asking the desktop agent for a task.
 */
public interface DTITaskCreateHandler<T> {

	/**
	 * The agent has the task; it now has its id and state.
	 */
	void created(T task);

	/**
	 * Asking the agent for the task failed, and t says why. created() is not called.
	 */
	void failed(Throwable t);
}
