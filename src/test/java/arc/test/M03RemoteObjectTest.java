package arc.test;

import java.util.ArrayList;
import java.util.List;

import arc.gui.text.TextSuggestion;
import arc.mf.client.exception.NotFoundException;
import arc.mf.client.future.FutureResultOrError;
import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlStringWriter;
import arc.mf.model.geo.text.GeoTextSuggestionsRef;
import arc.mf.model.type.MimeType;
import arc.mf.model.type.MimeTypeRef;
import arc.mf.object.ObjectRef;
import arc.mf.object.ObjectResolveHandler;
import arc.mf.object.lock.LockToken;
import arc.mf.session.Session;

import com.google.gwt.user.client.Command;
import com.google.gwt.user.client.Timer;

/**
 * M03: references to server objects (MIME types, geo feature suggestions) resolve once and cache,
 * queue concurrent resolves, hold a renewed lock, page through sets, and take the not-found path.
 */
public class M03RemoteObjectTest extends ArcTestCase {

	private static int _n;

	/**
	 * Creates a MIME type of a new name, with the extension "x" + _n, and returns its name.
	 */
	static String createType(String prefix, Command then) {
		// The time and the counter keep names unique. The extension uses the same _n, for example
		// "...-3" with extension "x3".
		String t = "application/x-" + prefix + "-" + System.currentTimeMillis() + "-" + (++_n);
		XmlStringWriter w = new XmlStringWriter();
		w.add("type", t);
		w.add("extension", "x" + _n);
		// then runs only after the server has created the type; the name is returned before that.
		Session.execute("type.create", w.document(), (xe, outputs) -> then.execute());
		return t;
	}

	static void destroyType(String type, Command then) {
		XmlStringWriter w = new XmlStringWriter();
		w.add("type", type);
		Session.execute("type.destroy", w.document(), (xe, outputs) -> then.execute());
	}

	private static void after(int ms, Command c) {
		new Timer() {
			@Override
			public void run() {
				c.execute();
			}
		}.schedule(ms);
	}

	public void testResolveOnceQueueCacheAndNotFound() {
		withSession(() -> {
			final MimeTypeRef[] ref = new MimeTypeRef[1];
			final List<MimeType> got = new ArrayList<MimeType>();
			final boolean[] queued = { false };
			final String t = createType("m03", () -> {
				ObjectResolveHandler<MimeType> h = o -> {
					got.add(o);
					// Waits until all three resolves have answered.
					if (got.size() < 3) {
						return;
					}
					// One request answered all three; the server's copy goes, the cached stays.
					assertTrue(queued[0]);
					assertSame(got.get(0), got.get(2));
					assertEquals("x" + _n, got.get(0).primaryExtension());
					destroyType(ref[0].type(), () -> {
						boolean[] now = { false };
						// Answered from the cache at once, even though the type is already
						// destroyed.
						ref[0].resolve(o2 -> now[0] = o2 == got.get(0));
						assertTrue(now[0]);
						// Drops the cache, so the next resolve asks the server and finds nothing.
						ref[0].reset();
						ref[0].resolve(o3 -> {
							assertNull(o3);
							ref[0].resolveInFuture().then(new FutureResultOrError<MimeType>() {
								@Override
								public void result(MimeType r) {
									fail("resolved a destroyed type");
								}

								@Override
								public boolean error(Throwable e) {
									assertTrue(NotFoundException.is(e));
									finishTest();
									return true;
								}
							});
						}, ObjectRef.IGNORE_NOT_FOUND_HANDLER);
					});
				};
				ref[0].resolve(h);
				ref[0].resolve(h);
				ref[0].resolve(h);
				// True only if none of the three answered at once, so they were queued behind one
				// request.
				queued[0] = got.isEmpty();
			});
			// Set after createType returns and before its callback, which reads ref[0].
			ref[0] = new MimeTypeRef(t);
		});
	}

	/**
	 * Cancelling a resolve in flight answers the resolves queued behind it, their futures too.
	 */
	public void testCancelAnswersQueued() {
		withSession(() -> {
			MimeTypeRef ref = new MimeTypeRef("text/plain");
			// The first resolve is in flight; the second queues behind it and gets null once it is
			// cancelled.
			ref.resolve();
			ref.resolve().then((MimeType r) -> {
				assertNull(r);
				finishTest();
			});
			ref.cancel();
		});
	}

	/**
	 * A type reference that supports locking, with a lock token that renews every second.
	 */
	private static class LockedTypeRef extends MimeTypeRef {
		int renewals;
		int renewalsAllowed;
		boolean released;
		boolean lockAsked;

		LockedTypeRef(String type, int renewalsAllowed) {
			super(type);
			this.renewalsAllowed = renewalsAllowed;
		}

		@Override
		public boolean supportLocking() {
			return true;
		}

		@Override
		protected void resolveServiceArgs(XmlStringWriter w, boolean lock) {
			lockAsked = lock;
			resolveServiceArgs(w);
		}

		@Override
		protected LockToken instantiateLockToken(XmlElement xe) {
			return new LockToken() {
				@Override
				public int renewPeriodInSeconds() {
					return 1;
				}

				@Override
				public boolean renew() {
					// With renewalsAllowed 1, the first renewal passes and the second fails,
					// leaving renewals at 2.
					return ++renewals <= renewalsAllowed;
				}

				@Override
				public void release() {
					released = true;
				}
			};
		}
	}

	public void testLockRenewedWhileHeldReleasedAfter() {
		withSession(() -> {
			final LockedTypeRef[] refs = new LockedTypeRef[2];
			String t = createType("m03lock", () -> {
				refs[0].resolveAndLock(o -> refs[1].resolveAndLock(o2 -> {
					assertTrue(refs[0].lockAsked && refs[0].lock().acquired());
					assertFalse(refs[0].needToResolve(true));
					// 2.6 s at a 1 s renew period allows at least 2 renewals.
					after(2600, () -> {
						assertTrue(refs[0].renewals >= 2);
						refs[0].lock().release();
						int n = refs[0].renewals;
						assertTrue(refs[0].released);
						// Without the lock a locking resolve is needed again, but the cached
						// object stays.
						assertTrue(refs[0].needToResolve(true));
						assertFalse(refs[0].needToResolve());
						// A renewal that fails loses the lock, and renewing stops.
						assertEquals(2, refs[1].renewals);
						assertFalse(refs[1].lock().acquired());
						after(1500, () -> {
							// No renewals after release.
							assertEquals(n, refs[0].renewals);
							assertEquals(2, refs[1].renewals);
							finishTest();
						});
					});
				}));
			});
			// 100 renewals never run out during this test; 1 fails on the second renewal.
			refs[0] = new LockedTypeRef(t, 100);
			refs[1] = new LockedTypeRef(t, 1);
		});
	}

	public void testOrderedSetPages() {
		withSession(() -> {
			GeoTextSuggestionsRef s = new GeoTextSuggestionsRef() {
				@Override
				public int defaultPagingSize() {
					return 2;
				}
			};
			s.setText("Port");
			s.setCountMembers(true);
			final List<List<TextSuggestion>> first = new ArrayList<List<TextSuggestion>>();
			final long[] total = { 0 };
			s.resolve(0, 2, ms -> {
				first.add(ms);
				total[0] = s.totalNumberOfMembers();
			});
			// Waits for the first request, then fetches only its own pages.
			s.resolve(3, 6, ms -> {
				assertEquals("Port Augusta", first.get(0).get(0).text());
				assertEquals(2, first.get(0).size());
				assertEquals(6, total[0]);
				assertEquals(3, ms.size());
				TextSuggestion last = ms.get(2);
				assertEquals("Portland", last.text());
				assertEquals(2, last.count());
				boolean[] now = { false };
				// Ends are exclusive: items 1 to 3 come from the cached pages at once, and item 3
				// is the same object as ms.get(0).
				s.resolve(1, 4, ms2 -> now[0] = ms2.size() == 3 && ms2.get(2) == ms.get(0));
				assertTrue(now[0]);
				// A new text drops the pages; without counting, a short page gives the total.
				s.setText("mount");
				s.setCountMembers(false);
				s.resolve(0, 4, ms3 -> {
					assertEquals(2, ms3.size());
					assertEquals("Mount Isa", ms3.get(0).text());
					// Without counting, the short page of 2 gives the total.
					assertEquals(2, s.totalNumberOfMembers());
					finishTest();
				});
			});
		});
	}
}
