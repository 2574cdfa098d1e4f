package arc.mf.client.dti.task;

import arc.mf.client.dti.DTI;
import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlStringWriter;
import arc.mf.client.xml.XmlWriter;

import com.google.gwt.core.client.GWT;

/**
 * A task run by the desktop agent: a service (createServiceName() with createServiceArgs()) that
 * the agent runs on the user's computer. A task is built here and handed to the agent with
 * create(), or rebuilt from the agent's description (TaskTypeRegistry) with describe().
 */
public abstract class DTITask {

	public static enum State {
		PENDING, EXECUTING, COMPLETED, ABORTED, FAILED;

		/**
		 * The state named by the agent, e.g. "executing"; null for none.
		 */
		public static State parse(String s) {

			// The agent's lowercase name is upper-cased to match a constant. An unknown name makes
			// valueOf throw IllegalArgumentException.
			return s == null ? null : valueOf(s.toUpperCase());
		}
	}

	private long _id = -1;
	private State _state = null;
	private double _progress = 0.0;

	/**
	 * A new task, not yet known to the agent.
	 */
	protected DTITask() {
	}

	/**
	 * A task rebuilt from the agent's description xe; subclasses read their own elements.
	 */
	protected DTITask(long id, State state, XmlElement xe) throws Throwable {

		// xe is left to subclass constructors; progress starts at 0.
		_id = id;
		_state = state;
	}

	/**
	 * The agent's id of the task; -1 until created.
	 */
	public long id() {

		return _id;
	}

	/**
	 * The state of the task; null until created.
	 */
	public State state() {

		return _state;
	}

	/**
	 * The progress as a percentage.
	 */
	public double progress() {

		return _progress;
	}

	protected void setProgress(double progress) {

		_progress = progress;
	}

	/**
	 * The task type, under which its factory is registered.
	 */
	public abstract String type();

	public abstract String userFriendlyTypeName();

	public abstract String description();

	/**
	 * The context the task runs in, if any.
	 */
	public String context() {

		return null;
	}

	public boolean willReportProgress() {

		return false;
	}

	/**
	 * A line summarising the progress; null for none.
	 */
	public String progressSummary() {

		return null;
	}

	/**
	 * The service that the agent runs for the task.
	 */
	protected abstract String createServiceName();

	/**
	 * Writes the arguments of that service; none by default.
	 */
	protected void createServiceArgs(XmlWriter w) {
	}

	/**
	 * Asks the agent to create (and run) the task. When the agent has it, this task gets the id
	 * and state the agent gave it and is handed to ch.
	 */
	public <T extends DTITask> void create(final DTITaskCreateHandler<T> ch) {

		XmlStringWriter w = new XmlStringWriter();
		w.add("type", type());
		// The request is a type element and then a service element; the subclass's arguments are
		// nested inside service, and pop() closes it.
		w.push("service", new String[] { "name", createServiceName() });
		createServiceArgs(w);
		w.pop();
		DTI.execute("dti.task.create", w.document(), new DTI.ResultHandler() {

			@SuppressWarnings("unchecked")
			@Override
			public void result(XmlElement re) throws Throwable {

				// A reply without a task element is an error, and the id and state stay unchanged.
				XmlElement te = re.element("task");
				if (te == null) {
					throw new Exception("The desktop agent did not describe the task");
				}
				// Id and state are set before ch is told, so created() sees them.
				_id = te.longValue("@id");
				_state = State.parse(te.value("@state"));
				if (ch != null) {
					// An exception from the handler is reported as uncaught rather than escaping
					// result().
					try {
						// The cast is unchecked, so T must be this task's actual class or a
						// supertype of it.
						ch.created((T) DTITask.this);
					} catch (Throwable t) {
						GWT.reportUncaughtException(t);
					}
				}
			}

			@Override
			public void error(Throwable t) {

				// With a null ch, the failure is not passed on here.
				if (ch != null) {
					ch.failed(t);
				}
			}
		});
	}

	/**
	 * Asks the agent for the present description of the task with the given id, and hands h the
	 * task rebuilt from it by the factory registered for its type.
	 */
	public static void describe(long id, final DTITaskCreateHandler<DTITask> h) {

		XmlStringWriter w = new XmlStringWriter();
		w.add("id", id);
		DTI.execute("dti.task.describe", w.document(), new DTI.ResultHandler() {

			@Override
			public void result(XmlElement re) throws Throwable {

				XmlElement te = re.element("task");
				if (te == null) {
					throw new Exception("The desktop agent did not describe the task");
				}
				// Throws when no factory is registered for the task's type.
				DTITask task = TaskTypeRegistry.create(te);
				try {
					h.created(task);
				} catch (Throwable t) {
					GWT.reportUncaughtException(t);
				}
			}

			@Override
			public void error(Throwable t) {

				// Unlike create(), h must not be null.
				h.failed(t);
			}
		});
	}
}
