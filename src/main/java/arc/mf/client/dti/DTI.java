package arc.mf.client.dti;

import arc.mf.client.RemoteServer;
import arc.mf.client.dti.file.DTIDirectory;
import arc.mf.client.dti.file.DTIFile;
import arc.mf.client.xml.XmlDoc;
import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlStringWriter;

import com.google.gwt.http.client.Request;
import com.google.gwt.http.client.RequestBuilder;
import com.google.gwt.http.client.RequestCallback;
import com.google.gwt.http.client.Response;

import java.util.ArrayList;
import java.util.List;

/*
 * The desktop transfer agent protocol.
 *
 * The agent is another program on the user's computer, reached over HTTP at the URL given to
 * setAgentURL (none by default: then installed() and enabled() are false and the library takes
 * its browser paths). Each call is one POST (Content-Type text/xml) of
 *
 *   <request session="S"><service name="NAME"><args>ARGS</args></service></request>
 *
 * (S is the page's session, if any, in which the agent runs its tasks) answered (HTTP 200) with
 *
 *   <reply><result>RESULT</result></reply>    or    <reply><error>MESSAGE</error></reply>
 *
 * The services:
 * - dti.agent.describe: no args. Result: <agent enabled="true|false"/>; enabled means the agent
 *   takes tasks and drops.
 * - dti.drop.target.show: args x, y (page position), sx, sy (screen position), heavy (boolean).
 *   Shows the agent's native file drop zone there. Empty result.
 * - dti.drop.target.hide: no args. Hides it. Empty result.
 * - dti.drop.target.files: no args. Result: <files shown="true|false"> with one
 *   <file path="..." size="..."/> or <directory path="..."/> per item dropped on the zone since
 *   the last call; shown is false once the zone is no longer shown.
 * - dti.task.create: args type (the task type, e.g. "asset.import") and
 *   <service name="S">ARGS</service>, the service the agent runs for the task with its args.
 *   Result: the task's description <task id="..." type="..." state="pending|executing|
 *   completed|aborted|failed">, holding the task's own elements (files, progress ...).
 * - dti.task.describe: args id. Result: the task's description, as above.
 * - dti.directory.roots: no args. Result: <files> with a <directory path="..."/> per root.
 * - dti.directory.list: args path (a directory). Result: <files> with a <file path="..."
 *   size="..."/> or <directory path="..."/> per entry.
 * - dti.file.choose: args type (open, select or add), path (where to open, if any). Shows the
 *   agent's file dialog. Result: the <file .../> or <directory .../> chosen; empty if cancelled.
 * - dti.proxy.credentials.check: args user, password, save. Result: <valid>true|false</valid>.
 */

/**
 * The client of the desktop transfer agent (DTI).
 */
public class DTI {

	/**
	 * Receives the result of an agent call.
	 */
	public static interface ResultHandler {

		/**
		 * The result element (may have no content).
		 */
		void result(XmlElement re) throws Throwable;

		void error(Throwable t);
	}

	/**
	 * Null means no agent, and every execute() then fails at once through its handler.
	 */
	private static String _url = null;
	private static boolean _installed = false;
	private static boolean _enabled = false;
	private static boolean _heavy = false;
	private static boolean _dropTargetShown = false;
	private static boolean _polling = false;
	/**
	 * The drops gathered by the latest poll, handed out by the next droppedFiles() call.
	 */
	private static List<Object> _dropped = new ArrayList<Object>();

	private DTI() {
	}

	/**
	 * Sets the URL of the agent (null for none) and asks the agent to describe itself; installed()
	 * and enabled() answer once it has replied.
	 */
	public static void setAgentURL(String url) {

		_url = url;
		// Reset before the describe reply arrives, so the state of a previous agent is never used
		// for the new URL.
		_installed = false;
		_enabled = false;
		_dropTargetShown = false;
		if (url == null) {
			return;
		}
		execute("dti.agent.describe", null, new ResultHandler() {

			@Override
			public void result(XmlElement re) throws Throwable {

				// Any well-formed reply counts as installed; a reply without enabled gives false.
				_installed = true;
				_enabled = re.booleanValue("agent/@enabled", false);
			}

			@Override
			public void error(Throwable t) {

				_installed = false;
				_enabled = false;
			}
		});
	}

	public static String agentURL() {

		return _url;
	}

	/**
	 * Whether an agent answers at the agent URL.
	 */
	public static boolean installed() {

		return _url != null && _installed;
	}

	/**
	 * Whether the agent is installed and takes tasks and drops.
	 */
	public static boolean enabled() {

		return installed() && _enabled;
	}

	/**
	 * Asks for the heavy drop zone (one that covers more of the screen) from now on.
	 */
	public static void useHeavyDropZone() {

		_heavy = true;
	}

	/**
	 * Shows the agent's drop zone where a drag of files is; returns whether it is shown.
	 */
	public static boolean showFileDropTargetAt(int x, int y, int sx, int sy) {

		if (!enabled()) {
			return false;
		}
		// Already shown: no second show call is made, and the drops collected so far are kept.
		if (_dropTargetShown) {
			return true;
		}
		// Marked shown before the agent answers, so repeated drag events send only one show call;
		// an error reverts it.
		_dropTargetShown = true;
		// A new zone starts with no drops.
		_dropped = new ArrayList<Object>();
		XmlStringWriter w = new XmlStringWriter();
		w.add("x", x);
		w.add("y", y);
		w.add("sx", sx);
		w.add("sy", sy);
		w.add("heavy", _heavy);
		execute("dti.drop.target.show", w.document(), new ResultHandler() {

			@Override
			public void result(XmlElement re) {
			}

			@Override
			public void error(Throwable t) {

				_dropTargetShown = false;
			}
		});
		return true;
	}

	/**
	 * Hides the agent's drop zone, if shown.
	 */
	public static void hideFileDropTarget() {

		if (!_dropTargetShown) {
			return;
		}
		// Cleared first, so droppedFiles() returns null at once even if the hide call fails.
		_dropTargetShown = false;
		execute("dti.drop.target.hide", null, new ResultHandler() {

			@Override
			public void result(XmlElement re) {
			}

			@Override
			public void error(Throwable t) {
			}
		});
	}

	/**
	 * The files (DTIFile, DTIDirectory) dropped on the agent's drop zone that were not yet
	 * returned: an empty list while none has been dropped, null when the zone is not shown. Each
	 * call also asks the agent for the latest drops, which a later call returns.
	 */
	public static List<Object> droppedFiles() {

		if (!enabled() || !_dropTargetShown) {
			return null;
		}
		// Hands out what the previous poll gathered and starts a fresh list, so each drop is
		// returned only once.
		List<Object> fs = _dropped;
		_dropped = new ArrayList<Object>();
		// At most one poll is in flight; calls made meanwhile only return what has already
		// arrived.
		if (!_polling) {
			_polling = true;
			execute("dti.drop.target.files", null, new ResultHandler() {

				@Override
				public void result(XmlElement re) throws Throwable {

					_polling = false;
					XmlElement fe = re.element("files");
					if (fe == null) {
						return;
					}
					List<XmlElement> es = fe.elements();
					if (es != null) {
						for (XmlElement e : es) {
							// Any element not named directory is read as a file; drops are added
							// to the list current when the reply arrives, so the next call returns
							// them.
							_dropped.add("directory".equals(e.name()) ? new DTIDirectory(e) : new DTIFile(e));
						}
					}
					// The zone counts as gone only when the agent reports it hidden and no drops
					// remain to hand out; a missing shown attribute counts as true.
					if (!fe.booleanValue("@shown", true) && _dropped.isEmpty()) {
						_dropTargetShown = false;
					}
				}

				@Override
				public void error(Throwable t) {

					_polling = false;
					// A failed poll ends the zone, so droppedFiles() returns null until the zone
					// is shown again.
					_dropTargetShown = false;
				}
			});
		}
		return fs;
	}

	/**
	 * Calls a service of the agent. args is an XML fragment (no root element) or null.
	 */
	public static void execute(String service, String args, final ResultHandler rh) {

		if (_url == null) {
			rh.error(new Exception("No desktop agent has been set"));
			return;
		}
		// The agent runs its tasks in the page's session; without a session the attribute is
		// omitted.
		String session = RemoteServer.session();
		String body = "<request" + (session == null ? "" : " session=\"" + session + "\"") + "><service name=\""
				+ service + "\"><args>" + (args == null ? "" : args) + "</args></service></request>";
		RequestBuilder rb = new RequestBuilder(RequestBuilder.POST, _url);
		rb.setHeader("Content-Type", "text/xml; charset=utf-8");
		try {
			rb.sendRequest(body, new RequestCallback() {

				@Override
				public void onResponseReceived(Request request, Response response) {

					if (response.getStatusCode() != Response.SC_OK) {
						rh.error(new Exception("Desktop agent HTTP error " + response.getStatusCode() + ": "
								+ response.getStatusText()));
						return;
					}
					XmlElement re;
					try {
						re = XmlDoc.parse(response.getText());
					} catch (Throwable t) {
						rh.error(t);
						return;
					}
					String error = null;
					XmlElement result = null;
					// The reply may be missing, or hold an error or a result; only a result
					// reaches rh.result().
					re = re.element("reply");
					if (re == null) {
						error = "Desktop agent reply without reply element";
					} else if (re.element("error") != null) {
						error = re.value("error");
					} else {
						result = re.element("result");
					}
					// A reply that has a reply element but neither an error nor a result gets the
					// generic message.
					if (result == null) {
						rh.error(new Exception(error == null ? "Desktop agent reply without result" : error));
						return;
					}
					// An exception thrown by the handler's result() goes to its error(), so a
					// handler can be told both.
					try {
						rh.result(result);
					} catch (Throwable t) {
						rh.error(t);
					}
				}

				@Override
				public void onError(Request request, Throwable exception) {

					rh.error(exception);
				}
			});
		} catch (Throwable t) {
			// A failure to send is reported to rh synchronously, before execute() returns.
			rh.error(t);
		}
	}
}
