package arc.test;

import java.util.ArrayList;
import java.util.List;

import arc.mf.client.ExServiceError;
import arc.mf.client.Output;
import arc.mf.client.ResponseHandler;
import arc.mf.client.xml.XmlElement;
import arc.mf.session.ServiceResponseHandler;
import arc.mf.session.Session;
import arc.mf.session.SessionHandler;

import com.google.gwt.dom.client.Document;
import com.google.gwt.dom.client.Element;
import com.google.gwt.dom.client.InputElement;
import com.google.gwt.dom.client.NodeList;
import com.google.gwt.user.client.Command;
import com.google.gwt.user.client.Timer;

/**
 * M01: log on and off through Session and its login dialog; the session's expiry and re-logon.
 */
public class M01LogonTest extends ArcTestCase {

	/**
	 * A user of the stand-in whose sessions expire after 3 s unused (users.properties).
	 */
	private static final String D = "users", U = "carol", P = "carol_pw1";
	/**
	 * Longer than the 3 s idle lifetime, with 1.5 s to spare, so the session has expired when a
	 * timer of this length fires.
	 */
	private static final int EXPIRED_MS = 4500;

	/**
	 * As the example: logging off shows the login dialog; a wrong password is reported and leaves
	 * the dialog open; the right one creates the session. Once the session's lifetime has run out,
	 * the next requests bring the dialog back (filled with the last domain and user) and are
	 * replayed after the logon, which a second Enter does not start again.
	 */
	public void testLoginDialogLogoffAndExpiry() {
		withSession(deferred(new Command() {
			public void execute() {
				final Handler h = new Handler();
				// Inputs already on the page, so that the dialog's fields can be told apart as the
				// new ones.
				final List<InputElement> before = inputs();
				final List<String> replies = new ArrayList<String>();
				Session.addSessionHandler(h);
				// Without auto-logon credentials, the logoff has to go through the dialog;
				// restore() sets them again.
				Session.setAutoLogonCredentials(null, null, null);
				Session.logoff(true);
				Fire.when(dialog(before), new Command() {
					public void execute() {
						assertEquals(1, h.terminated);
						assertFalse(Session.created());
						logOn(dialogInputs(before), D, U, "wrong");
					}
				});
				Fire.when(text("Authentication failure"), new Command() {
					public void execute() {
						assertEquals(3, dialogInputs(before).size());
						assertFalse(Session.created());
						// Domain and user stay as typed; only the password is retyped.
						logOn(dialogInputs(before), null, null, P);
					}
				});
				Fire.when(created(h, 1), new Command() {
					public void execute() {
						assertEquals(U, Session.userName());
						assertTrue(dialogInputs(before).isEmpty());
						// Taken after the first dialog has closed, so the expired-session dialog
						// is detected by its own fields.
						final List<InputElement> before2 = inputs();
						later(EXPIRED_MS, new Command() {
							public void execute() {
								// Two requests made after expiry; both must wait for the logon and
								// then both be answered.
								for (int i = 0; i < 2; i++) {
									Session.execute("system.request.status", "<id>1</id>", new ServiceResponseHandler() {
										public void processResponse(XmlElement xe, List<Output> outputs) {
											replies.add(Session.userName());
										}
									});
								}
								Fire.when(dialog(before2), new Command() {
									public void execute() {
										List<InputElement> in = dialogInputs(before2);
										assertTrue(h.expired > 0);
										assertEquals(D, in.get(0).getValue());
										assertEquals(U, in.get(1).getValue());
										assertTrue(replies.isEmpty());
										logOn(in, null, null, P);
										// A second Enter must not start a second logon:
										// createdAgain has to stay 1.
										logOn(in, null, null, null);
									}
								});
								Fire.when(new Fire.Check() {
									public boolean done() {
										return replies.size() == 2;
									}
								}, new Command() {
									public void execute() {
										assertEquals(1, h.createdAgain);
										assertEquals(U, replies.get(0));
										// A logon after expiry counts as a re-creation, so created
										// stays at its first value.
										assertEquals(1, h.created);
										restore(h);
									}
								});
							}
						});
					}
				});
			}
		}));
	}

	/**
	 * With auto-logon credentials an expired session is renewed silently and the request replayed;
	 * a refused or expired password is an error of its type; an identity token stands for a logon.
	 */
	public void testSilentRelogonErrorsAndToken() {
		withSession(deferred(new Command() {
			public void execute() {
				final Handler h = new Handler();
				final List<Object> results = new ArrayList<Object>();
				Session.addSessionHandler(h);
				Session.setAutoLogonCredentials(D, U, P);
				Session.logon(D, U, P, recorder(results));
				later(EXPIRED_MS, new Command() {
					public void execute() {
						Session.execute("system.request.status", "<id>1</id>", recorder(results));
						Session.logon(D, U, "wrong", recorder(results));
						Session.logon(D, "bob", "bob_pw123", recorder(results));
					}
				});
				// Four results: the first logon, the replayed request, the wrong password and
				// bob's expired password.
				Fire.when(size(results, 4), new Command() {
					public void execute() {
						assertEquals(1, h.expired);
						assertEquals(1, h.createdAgain);
						assertTrue(results.contains("ok"));
						assertTrue(results.contains("authentication"));
						assertTrue(results.contains("password-expired"));
						Session.logoff(false);
						// The token alone makes the session created, with no logon request.
						Session.setIdentityToken("example-token-1");
						assertTrue(Session.created());
						Session.execute("system.request.status", "<id>1</id>", recorder(results));
					}
				});
				Fire.when(size(results, 5), new Command() {
					public void execute() {
						assertEquals("ok", results.get(4));
						assertEquals("alice", Session.userName());
						restore(h);
					}
				});
			}
		}));
	}

	/**
	 * When the stored credentials no longer log on after the session's lifetime has run out, the
	 * login dialog asks instead, and the request is replayed after the logon.
	 */
	public void testRefusedSilentRelogon() {
		withSession(deferred(new Command() {
			public void execute() {
				final Handler h = new Handler();
				final List<InputElement> before = inputs();
				final List<Object> results = new ArrayList<Object>();
				Session.addSessionHandler(h);
				// The stored password is wrong, so the silent re-logon after expiry is refused and
				// the dialog asks.
				Session.setAutoLogonCredentials(D, U, "wrong");
				Session.logon(D, U, P, recorder(results));
				later(EXPIRED_MS, () -> Session.execute("system.request.status", "<id>1</id>", recorder(results)));
				Fire.when(dialog(before), () -> logOn(dialogInputs(before), D, U, P));
				// Two results: the first logon, then the request replayed after the dialog's
				// logon.
				Fire.when(size(results, 2), () -> {
					assertEquals("ok", results.get(1));
					assertEquals(1, h.createdAgain);
					restore(h);
				});
			}
		}));
	}

	/**
	 * Records each session event.
	 */
	private static class Handler implements SessionHandler {
		int created, createdAgain, expired, terminated;

		public void sessionCreated(boolean initial) {
			// initial is true for the first creation and false for a renewal after expiry.
			if (initial) {
				created++;
			} else {
				createdAgain++;
			}
		}

		public void sessionExpired() {
			expired++;
		}

		public void sessionTerminated() {
			terminated++;
		}
	}

	/**
	 * Logs off and gives the page back its auto-logon as the stand-in's manager.
	 */
	private void restore(Handler h) {
		Session.removeSessionHandler(h);
		Session.setAutoLogonCredentials(DOMAIN, USER, PASSWORD);
		Session.logoff(false);
		finishTest();
	}

	private static ResponseHandler recorder(final List<Object> results) {
		return new ResponseHandler() {
			public void processResponse(XmlElement xe, List<Output> outputs) {
				results.add("ok");
			}

			public void processError(Throwable t) {
				// Service errors are recorded by their type string, so tests compare against
				// values such as "authentication".
				results.add(t instanceof ExServiceError ? ((ExServiceError) t).type() : t);
			}
		};
	}

	/**
	 * Types into the login dialog's domain, user and password fields (null: left as they are) and
	 * presses Enter in the password field.
	 */
	private static void logOn(List<InputElement> in, String domain, String user, String password) {
		String[] values = { domain, user, password };
		for (int i = 0; i < 3; i++) {
			if (values[i] != null) {
				in.get(i).setValue(values[i]);
				// The change event makes the dialog take up the typed value.
				in.get(i).dispatchEvent(Document.get().createChangeEvent());
			}
		}
		// Key code 13 is Enter.
		in.get(2).dispatchEvent(Document.get().createKeyCodeEvent("keypress", false, false, false, false, 13));
	}

	private static List<InputElement> inputs() {
		List<InputElement> r = new ArrayList<InputElement>();
		NodeList<Element> es = Document.get().getElementsByTagName("input");
		for (int i = 0; i < es.getLength(); i++) {
			r.add(InputElement.as(es.getItem(i)));
		}
		return r;
	}

	/**
	 * The fields of a login dialog opened since 'before' was taken: the inputs that are new.
	 */
	private static List<InputElement> dialogInputs(List<InputElement> before) {
		List<InputElement> r = inputs();
		r.removeAll(before);
		return r;
	}

	private static Fire.Check dialog(final List<InputElement> before) {
		return new Fire.Check() {
			public boolean done() {
				return dialogInputs(before).size() == 3;
			}
		};
	}

	private static Fire.Check text(final String s) {
		return new Fire.Check() {
			public boolean done() {
				return Fire.shows(s);
			}
		};
	}

	private static Fire.Check created(final Handler h, final int n) {
		return new Fire.Check() {
			public boolean done() {
				return h.created == n;
			}
		};
	}

	private static Fire.Check size(final List<?> l, final int n) {
		return new Fire.Check() {
			public boolean done() {
				// At least n, so extra results do not keep the check waiting.
				return l.size() >= n;
			}
		};
	}

	/**
	 * The command, run after the current event: a session handler that it adds then hears only of
	 * what follows.
	 */
	private Command deferred(final Command c) {
		return new Command() {
			public void execute() {
				later(0, c);
			}
		};
	}

	private void later(int ms, final Command c) {
		new Timer() {
			public void run() {
				try {
					c.execute();
				} catch (Throwable t) {
					// Reports a failed assertion made inside the timer as a test failure.
					reportUncaughtException(t);
				}
			}
		}.schedule(Math.max(1, ms));
	}
}
