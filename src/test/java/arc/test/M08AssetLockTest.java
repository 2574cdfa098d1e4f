package arc.test;

import arc.mf.client.RemoteServer;
import arc.mf.client.util.StateMonitor;
import arc.mf.model.asset.AssetRef;
import arc.mf.model.asset.impl.RenewLockMessage;
import arc.mf.model.asset.state.AssetStateChangeMonitor;

import com.google.gwt.http.client.Request;
import com.google.gwt.http.client.RequestBuilder;
import com.google.gwt.http.client.RequestCallback;
import com.google.gwt.http.client.Response;

/**
 * M08: an asset got with its fields, got with the lock (renewed, released, refused while another
 * session holds it), and watched for changes made on the server.
 */
public class M08AssetLockTest extends AssetTestCase {

	/**
	 * received may throw, so assertions in it run under check.
	 */
	private interface Reply {
		void received(String xml) throws Throwable;
	}

	/**
	 * Fields, because otherLocks is called again on every waitFor poll.
	 */
	private boolean _otherLocked;
	private boolean _asking;

	public void testGetAndLock() {
		withSession(() -> createAsset(unique("/m08_"), "a.txt", "<m08:doc><v>1</v></m08:doc>", false, null, a -> {
			final long id = a.id();
			new AssetRef(id).resolve(asset -> check(() -> {
				assertEquals(id, asset.id());
				// A new asset starts at version 1; it was created without content.
				assertEquals(1, asset.version());
				assertEquals("a.txt", asset.name());
				assertEquals("1", asset.meta().value("m08:doc/v"));
				assertEquals(USER, asset.createdBy().name());
				assertTrue(asset.canModify());
				assertFalse(asset.hasContent());
				final AssetRef ref = new AssetRef(id);
				ref.resolveAndLock(locked -> check(() -> {
					assertTrue(ref.lock().acquired());
					// Renews for 60, the same timeout the other client asks for.
					new RenewLockMessage(null, id, 60).send(renewed -> check(() -> {
						assertEquals(Boolean.TRUE, renewed);
						ref.reset();
						// The other client's lock request is repeated until it succeeds; only then
						// is a lock from this session expected to be refused.
						waitFor(() -> otherLocks(id), () -> new AssetRef(id).resolveAndLock(refused -> check(() -> {
							assertNull(refused);
							finishTest();
						})));
					}));
				}));
			}));
		}));
	}

	/**
	 * Whether another session (a client with an identity token) has got the lock yet; asks again
	 * while it has not.
	 */
	private boolean otherLocks(long id) {
		// At most one request is in flight while waitFor keeps polling.
		if (!_otherLocked && !_asking) {
			_asking = true;
			other("asset.get", "<id>" + id + "</id><lock type=\"transient\" timeout=\"60\">true</lock>", xml -> {
				_asking = false;
				// A reply without "<error" counts as the lock being got.
				_otherLocked = !xml.contains("<error");
			});
		}
		return _otherLocked;
	}

	public void testMonitor() {
		withSession(() -> createAsset(unique("/m08_"), "b.txt", null, false, null, a -> {
			final AssetRef ref = new AssetRef(a.id());
			ref.resolve(asset -> {
				final boolean[] changed = new boolean[1];
				final StateMonitor m = ref.monitor(() -> changed[0] = true);
				// The rename is made by another client, so the monitor only learns of it from the
				// server.
				other("asset.move", "<id>" + a.id() + "</id><name>renamed.txt</name>", xml -> {
					assertFalse(xml, xml.contains("<error"));
					waitFor(() -> changed[0], () -> {
						// As at logoff: the monitors stop, then their holders cancel.
						AssetStateChangeMonitor.terminate();
						m.cancel();
						// reset so the name is read again from the server.
						ref.reset();
						ref.resolve(again -> check(() -> {
							assertEquals("renamed.txt", again.name());
							finishTest();
						}));
					});
				});
			});
		}));
	}

	/**
	 * A request of another client: the user of the stand-in's identity token.
	 */
	private void other(String service, String args, final Reply r) {
		RequestBuilder rb = new RequestBuilder(RequestBuilder.POST, RemoteServer.url());
		rb.setHeader("Content-Type", "text/xml");
		try {
			// The request carries its own token, not this session's, so the server takes it as
			// another user.
			rb.sendRequest("<request id=\"0\" token=\"example-token-1\"><service name=\"" + service + "\"><args>" + args
					+ "</args></service></request>", new RequestCallback() {
						public void onResponseReceived(Request request, Response response) {
							// Under check, so a failed assertion in the reply is reported.
							check(() -> r.received(response.getText()));
						}

						public void onError(Request request, Throwable exception) {
							reportUncaughtException(exception);
						}
					});
		} catch (Exception e) {
			reportUncaughtException(e);
		}
	}
}
