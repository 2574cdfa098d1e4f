package arc.test;

import java.util.ArrayList;
import java.util.List;

import arc.mf.client.Output;
import arc.mf.client.ResponseHandler;
import arc.mf.client.dti.DTI;
import arc.mf.client.dti.task.DTITask;
import arc.mf.client.dti.task.DTITaskCreateHandler;
import arc.mf.client.xml.XmlElement;
import arc.mf.session.Session;

import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.Timer;

/**
 * Helpers of the tests with the desktop agent's stand-in (servlet "agent" of the test module): the
 * agent set up as an application finds it, calls to it (among them what the user does in the
 * agent's own windows, its services dti.user.*), and tasks followed until they end. Each test
 * leaves the library without agent, as the other tests expect.
 */
public abstract class AgentTestCase extends AssetTestCase {

	/**
	 * The agent's folder (a temporary folder of this machine, filled from agent-files.txt).
	 */
	protected static String _root;

	protected interface Result {
		void result(XmlElement re) throws Throwable;
	}

	protected interface Refused {
		void refused(String message) throws Throwable;
	}

	protected interface Ended {
		/**
		 * The task as the agent described it at its end, and every description seen before.
		 */
		void ended(DTITask task, List<DTITask> seen) throws Throwable;
	}

	@Override
	protected void gwtTearDown() throws Exception {
		// Clearing the agent URL returns the library to its no-agent state for the following
		// tests.
		DTI.setAgentURL(null);
		super.gwtTearDown();
	}

	/**
	 * Runs the step with a session and the agent set up (once it has described itself).
	 */
	protected void withAgent(final Step then) {
		withSession(() -> {
			// The agent is the servlet "agent" under the test module's base URL.
			DTI.setAgentURL(GWT.getModuleBaseURL() + "agent");
			// The folder is read before the step runs, so path() is usable inside it.
			Fire.when(DTI::installed, () -> agent("dti.directory.roots", null, (XmlElement re) -> {
				_root = re.value("files/directory/@path");
				then.run();
			}));
		});
	}

	/**
	 * Calls the agent; an error fails the test.
	 */
	protected void agent(String service, String args, final Result r) {
		DTI.execute(service, args, new DTI.ResultHandler() {
			@Override
			public void result(XmlElement re) throws Throwable {
				check(() -> r.result(re));
			}

			@Override
			public void error(Throwable t) {
				reportUncaughtException(t);
			}
		});
	}

	/**
	 * The agent's error for the call, given to the step (no error fails the test).
	 */
	protected void agentError(String service, String args, final Refused then) {
		DTI.execute(service, args, new DTI.ResultHandler() {
			@Override
			public void result(XmlElement re) {
				fail("The agent did not refuse " + service);
			}

			@Override
			public void error(Throwable t) {
				// The message is passed as it is and may be null.
				check(() -> then.refused(t.getMessage()));
			}
		});
	}

	/**
	 * Calls a service of the server; an error fails the test.
	 */
	protected void server(String service, String args, final Result r) {
		Session.execute(service, args, new ResponseHandler() {
			@Override
			public void processResponse(XmlElement xe, List<Output> outputs) {
				check(() -> r.result(xe));
			}

			@Override
			public void processError(Throwable t) {
				reportUncaughtException(t);
			}
		});
	}

	/**
	 * This is valid only after withAgent has read the folder; before that, the result starts with
	 * "null/".
	 */
	protected static String path(String relative) {
		return _root + "/" + relative;
	}

	/**
	 * A handler for DTITask.create that follows the task created, as the application polls the
	 * agent (every 100 ms), until it has ended.
	 */
	protected <T extends DTITask> DTITaskCreateHandler<T> untilEnded(final Ended e) {
		return new DTITaskCreateHandler<T>() {
			@Override
			public void created(T task) {
				check(() -> {
					// A task created by the agent must have a positive id.
					assertTrue(task.id() > 0);
					follow(task.id(), new ArrayList<DTITask>(), e);
				});
			}

			@Override
			public void failed(Throwable t) {
				reportUncaughtException(t);
			}
		};
	}

	private void follow(final long id, final List<DTITask> seen, final Ended e) {
		DTITask.describe(id, new DTITaskCreateHandler<DTITask>() {
			@Override
			public void created(DTITask t) {
				// Only PENDING and EXECUTING are polled again, 100 ms later; any other state ends
				// the wait. The final description goes to ended and is not added to the seen list.
				if (t.state() == DTITask.State.PENDING || t.state() == DTITask.State.EXECUTING) {
					seen.add(t);
					new Timer() {
						@Override
						public void run() {
							follow(id, seen, e);
						}
					}.schedule(100);
				} else {
					check(() -> e.ended(t, seen));
				}
			}

			@Override
			public void failed(Throwable t) {
				reportUncaughtException(t);
			}
		});
	}
}
