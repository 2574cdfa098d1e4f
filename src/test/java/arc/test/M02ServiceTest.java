/*
 * Exercises Session service calls against a live server, using
 * authentication.domain.password.check with arguments built by check. testExecuteAndRequestSets
 * makes a single call whose handler then starts sequential, asynchronous and empty
 * ServiceRequestSets. Every response and completion is logged into one list, and the order is
 * checked once all eight entries have arrived. testErrorsAndAbort sends one call to an unknown
 * service, one that lacks its domain argument and one that is aborted at once, then checks which
 * handlers ran and what the error dialog shows. Both tests wait through waitFor and end with
 * finishTest.
 */
package arc.test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import arc.mf.client.ExServiceError;
import arc.mf.client.Output;
import arc.mf.client.ServiceContext;
import arc.mf.client.ServiceRequest;
import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlStringWriter;
import arc.mf.session.ServiceErrorHandler;
import arc.mf.session.ServiceRequestSet;
import arc.mf.session.ServiceResponseHandler;
import arc.mf.session.Session;
import arc.mf.session.SessionServiceRequest;

import com.google.gwt.user.client.Command;
import com.google.gwt.user.client.Timer;

/**
 * M02: run services through Session: results, errors, abort and request sets.
 */
public class M02ServiceTest extends ArcTestCase {

	/**
	 * A service's result reaches the handler; a request set runs its requests (one after the other,
	 * or all at once) and then reports completion; an empty one completes too.
	 */
	public void testExecuteAndRequestSets() {
		withSession(new Command() {
			public void execute() {
				final List<String> seen = new ArrayList<String>();
				// The sets start only inside this handler, so the first entry of seen is always
				// this response, which the later f > 0 check relies on.
				Session.execute("authentication.domain.password.check", check("abc"), new ServiceResponseHandler() {
					public void processResponse(XmlElement xe, List<Output> outputs) throws Throwable {
						// Records validity, the number of reason elements and the strength score
						// as one string; for "abc" the test expects "false 2 18".
						seen.add(xe.value("valid") + " " + xe.values("reason").size() + " " + xe.value("strength/@score"));
						runSet(ServiceRequestSet.Mode.SEQUENTIAL, seen);
						runSet(ServiceRequestSet.Mode.ASYNCHRONOUS, seen);
						// An empty set has no requests to wait for, yet it still calls its
						// handler, which adds the eighth entry.
						new ServiceRequestSet(ServiceRequestSet.Mode.ASYNCHRONOUS, () -> seen.add("empty done")).execute();
					}
				});
				waitFor(new Fire.Check() {
					public boolean done() {
						// Eight entries come from the first response, three for each of the two
						// sets (two responses plus done) and the empty set's done: 1 + 3 + 3 + 1.
						return seen.size() == 8;
					}
				}, new Step() {
					public void run() {
						assertEquals("false 2 18", seen.get(0));
						// Sequential mode must answer in request order and complete last.
						// Asynchronous mode may answer in either order, so only its completion
						// after both responses is checked.
						int f = seen.indexOf("SEQUENTIAL false"), t = seen.indexOf("SEQUENTIAL true");
						assertTrue(seen.toString(), f > 0 && f < t && t < seen.indexOf("SEQUENTIAL done"));
						int d = seen.indexOf("ASYNCHRONOUS done");
						assertTrue(seen.toString(), d > seen.indexOf("ASYNCHRONOUS true") && d > seen.indexOf("ASYNCHRONOUS false"));
						finishTest();
					}
				});
			}
		});
	}

	/**
	 * Runs a set of two password checks (the first not valid, the second valid); notes each response
	 * and the completion.
	 */
	private static void runSet(final ServiceRequestSet.Mode mode, final List<String> seen) {
		// mode + " done" yields strings such as "SEQUENTIAL done", which the test searches for, so
		// the mode's string form must match them.
		ServiceRequestSet set = new ServiceRequestSet(mode, new ServiceRequestSet.Handler() {
			public void completedRequestSet() {
				seen.add(mode + " done");
			}
		});
		// "abc" is the invalid password and "Longer_pw9" the valid one, so in sequential mode
		// "false" precedes "true".
		for (String password : new String[] { "abc", "Longer_pw9" }) {
			set.add(new SessionServiceRequest("authentication.domain.password.check", check(password),
					new ServiceResponseHandler() {
						public void processResponse(XmlElement xe, List<Output> outputs) throws Throwable {
							seen.add(mode + " " + xe.value("valid"));
						}
					}));
		}
		set.execute();
	}

	/**
	 * A failing service goes to the ServiceErrorHandler (and, if asked, a null response to the
	 * handler); if the error handler declines, the error dialog shows the server's report. An
	 * aborted request calls no handler.
	 */
	public void testErrorsAndAbort() {
		withSession(new Command() {
			public void execute() {
				final List<Object> seen = new ArrayList<Object>();
				// The true flag also passes a null response to the handler on failure. The error
				// handler returns true, and the test expects that to suppress the dialog, since
				// no.such.service never appears on the page.
				Session.execute(new ServiceContext("Checking"), "no.such.service", null, null, 0,
						new ServiceResponseHandler() {
							public void processResponse(XmlElement xe, List<Output> outputs) {
								seen.add(xe == null ? "null response" : xe);
							}
						}, true, new ServiceErrorHandler() {
							public boolean handle(String context, String service, String args, int nbOutputs, Throwable t) {
								seen.add(context + " " + service + " " + ((ExServiceError) t).type());
								return true;
							}
						});
				// No domain is given, so the server reports an args error. With the flag false the
				// response handler is not called, and the error handler's false return lets the
				// error dialog show.
				Session.execute(null, "authentication.domain.password.check", "<user>x</user>", null, 0,
						new ServiceResponseHandler() {
							public void processResponse(XmlElement xe, List<Output> outputs) {
								seen.add("unexpected response");
							}
						}, false, new ServiceErrorHandler() {
							public boolean handle(String context, String service, String args, int nbOutputs, Throwable t) {
								seen.add(((ExServiceError) t).type());
								return false;
							}
						});
				ServiceRequest sr = Session.execute("authentication.domain.password.check", check("abc"),
						new ServiceResponseHandler() {
							public void processResponse(XmlElement xe, List<Output> outputs) {
								seen.add("aborted request answered");
							}
						});
				// The request is aborted before any answer, so neither of its handlers should run;
				// the final count of three confirms this.
				sr.abort();
				waitFor(new Fire.Check() {
					public boolean done() {
						// Waits for the three handler entries and for the dialog of the declined
						// error.
						return seen.size() >= 3 && Fire.find("Dismiss") != null;
					}
				}, new Step() {
					public void run() {
						assertTrue(seen.toString(), seen.containsAll(Arrays.asList("Checking no.such.service service",
								"null response", "args")));
						assertTrue(Fire.shows("Executing service: authentication.domain.password.check"));
						assertTrue(Fire.shows("ServiceException [args]: Missing argument 'domain'"));
						assertFalse(Fire.shows("no.such.service"));
						Fire.click(Fire.find("Dismiss"));
						// Half a second after dismissing, the dialog must be gone, and no late
						// response, such as one to the aborted request, may have added a fourth
						// entry.
						new Timer() {
							public void run() {
								assertNull(Fire.find("Dismiss"));
								assertEquals(3, seen.size());
								finishTest();
							}
						}.schedule(500);
					}
				});
			}
		});
	}

	/**
	 * Builds arguments for the password check in the users domain; check("abc"), for example,
	 * supplies domain and password elements.
	 */
	private static String check(String password) {
		XmlStringWriter w = new XmlStringWriter();
		w.add("domain", "users");
		w.add("password", password);
		return w.document();
	}
}
