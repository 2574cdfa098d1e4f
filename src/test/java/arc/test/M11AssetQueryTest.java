/*
 * Exercises asset queries on a live session. One test pages a restored, sorted filter over three
 * fresh assets, counts the matches, then runs text and metadata searches. The other exports a
 * namespace's assets as CSV and XML, pipes them into a move and polls until the target namespace
 * holds them all. Each step runs in the callback of the one before, asserts inside check(...), and
 * the chain ends in finishTest().
 */
package arc.test;

import arc.mf.client.future.FutureResultOrError;
import arc.mf.client.xml.XmlDoc;
import arc.mf.client.xml.XmlStringWriter;
import arc.mf.model.asset.AssetCountHandler;
import arc.mf.model.asset.AssetIdRefFactory;
import arc.mf.model.asset.AssetQuery;
import arc.mf.model.asset.AssetRef;
import arc.mf.model.asset.AssetSetRef;
import arc.mf.model.asset.filter.AssetQueryFilter;
import arc.mf.model.asset.messages.AssetQueryPipeMessage;
import arc.mf.model.asset.namespace.NamespaceRef;

import com.google.gwt.user.client.Timer;

/**
 * M11: a filter and an asset set page through the matching assets (namespace, metadata, text),
 * sorted and counted; the pipe action; CSV and XML export downloaded through an output.
 */
public class M11AssetQueryTest extends AssetTestCase {

	/**
	 * Both the colour filter and the size sort read these two elements; for example, meta("red",
	 * 3) gives colour red and size 3.
	 */
	private static String meta(String colour, int size) {
		return "<m11:doc><colour>" + colour + "</colour><size>" + size + "</size></m11:doc>";
	}

	/**
	 * Members of the set are plain asset refs made by AssetIdRefFactory.
	 */
	private static AssetSetRef<AssetRef> set(AssetQueryFilter f) {
		return new AssetSetRef<AssetRef>(f, AssetIdRefFactory.INSTANCE);
	}

	public void testPagesCountsSortsSearches() {
		withSession(() -> {
			final String ns = unique("/m11_");
			// Creates alpha (red, 3), then beta (blue, 10), then gamma (red, 20), each inside the
			// previous callback; only alpha and gamma match the red filter.
			createAsset(ns, "alpha", meta("red", 3), false, null, a -> createAsset(ns, "beta", meta("blue", 10), false,
					null, b -> createAsset(ns, "gamma", meta("red", 20), false, null, g -> {
						// Saved and restored (as a saved search is), the filter keeps its sort.
						AssetQueryFilter saved = new AssetQueryFilter("xpath(m11:doc/colour)='red'");
						// Sorts descending by size, so gamma (20) comes before alpha (3).
						saved.setSort("xpath(m11:doc/size)", false);
						XmlStringWriter w = new XmlStringWriter();
						saved.save(w);
						// The filter is rebuilt from the XML the saved one wrote, so the assertion
						// checks that the sort direction and null handling survive the round trip.
						AssetQueryFilter f = new AssetQueryFilter(XmlDoc.parse(w.document()));
						assertFalse(f.sort().ascending() || f.sort().includeNulls());
						// Limits the query to this test's unique namespace, so red assets of other
						// runs don't match.
						f.setContainer(new NamespaceRef(ns));
						final AssetSetRef<AssetRef> s = set(f);
						// With one asset per page, resolve(0, 1) gives gamma and resolve(1, 2)
						// gives alpha; the second page is only requested once the first has
						// arrived.
						s.setPageSize(1);
						s.setCountMembers(true);
						s.resolve(0, 1, p1 -> s.resolve(1, 2, p2 -> s.count(new AssetCountHandler() {
							public void beginCount() {
							}

							public boolean count(long total, boolean done) {
								check(() -> {
									assertEquals(g.id(), p1.get(0).id());
									assertEquals(a.id(), p2.get(0).id());
									assertEquals(2, s.totalNumberOfMembers());
									assertEquals(2, total);
									assertTrue(done);
									search(ns, g, b);
								});
								return true;
							}
						})));
					})));
		});
	}

	/**
	 * Expects "GAMMA" to match exactly gamma; none of the three assets has "gamma" in its
	 * metadata.
	 */
	private void search(String ns, final AssetRef g, final AssetRef b) {
		final AssetQueryFilter t = new AssetQueryFilter();
		t.setContainer(new NamespaceRef(ns));
		t.setText("GAMMA");
		final AssetSetRef<AssetRef> s = set(t);
		s.resolve(0, 10, byText -> {
			// Mutates the same filter that s wraps, so the next resolve of s runs the new
			// criteria: metadata text "blue", which only beta's colour holds.
			t.disableAllTextSearches();
			t.setSearchMeta(true);
			t.setText("blue");
			// A where clause that names no asset, so isEmpty() must yield true.
			s.resolve(0, 10, byMeta -> set(new AssetQueryFilter("namespace='" + ns + "' and name='none'")).isEmpty()
					.then(empty -> check(() -> {
						assertEquals(1, byText.size());
						assertEquals(g.id(), byText.get(0).id());
						assertEquals(1, byMeta.size());
						assertEquals(b.id(), byMeta.get(0).id());
						assertTrue(empty);
						finishTest();
					})));
		});
	}

	public void testPipeAndExport() {
		// Called before any download so that lastDownload() can later give the URL each downloadAs
		// produced.
		catchDownloads();
		withSession(() -> {
			final String ns = unique("/m11_x");
			final String to = unique("/m11_to");
			// The target namespace is made with one asset first, so after the move it must hold
			// three: that one, plus one and two.
			createAsset(to, null, null, false, null, t -> createAsset(ns, "one", null, false, null,
					one -> createAsset(ns, "two, quoted", null, false, null, two -> {
						AssetQueryFilter f = new AssetQueryFilter();
						f.setContainer(new NamespaceRef(ns));
						final AssetSetRef<AssetRef> s = set(f);
						s.downloadAs("m11.csv", AssetSetRef.DownloadFormat.CSV, "UTF-8", csv -> get(lastDownload(), r -> {
							assertTrue(csv);
							assertTrue(r.getHeader("Content-Disposition").contains("m11.csv"));
							assertTrue(r.getText(), r.getText().startsWith("id,namespace,name\n" + one.id() + "," + ns + ",one\n"));
							assertTrue(r.getText(), r.getText().contains("\"two, quoted\""));
							s.downloadAs("m11.xml", AssetSetRef.DownloadFormat.XML, "UTF-8", xml -> get(lastDownload(), r2 -> {
								assertTrue(r2.getText(), r2.getText().contains("<id version=\"1\">" + two.id() + "</id>"));
								pipe(ns, to);
							}));
						}));
					})));
		});
	}

	/**
	 * The assets of ns piped into asset.move (to another namespace), sent as the library sends
	 * it: a background service, whose id comes back.
	 */
	private void pipe(final String ns, final String to) {
		// Each asset matched by the where clause is sent to asset.move with the given namespace
		// argument; the callback receives the background service's id.
		new AssetQueryPipeMessage("namespace='" + ns + "'", "asset.move", "<namespace>" + to + "</namespace>")
				.send(id -> check(() -> {
					assertNotNull(id);
					// Allows up to 100 recounts, 100 ms apart.
					movedAll(to, 100);
				}));
	}

	/**
	 * Counts the assets of the namespace until all three are there (the background service starts
	 * after the stand-in's delay, 2 s); a bad where clause is an error.
	 */
	private void movedAll(final String to, final int tries) {
		AssetQuery.count("namespace='" + to + "'").then(moved -> {
			// Recounts after 100 ms while fewer than three assets have arrived. Once three arrive
			// or the tries run out, it goes on, and the final assertion decides.
			if (moved < 3 && tries > 0) {
				new Timer() {
					@Override
					public void run() {
						movedAll(to, tries - 1);
					}
				}.schedule(100);
				return;
			}
			// The malformed where clause must end in error(); result() fails the test. The last
			// count is asserted only after this refusal.
			AssetQuery.count("namespace = = '").then(new FutureResultOrError<Long>() {
				public void result(Long n) {
					fail("counted a bad query: " + n);
				}

				public boolean error(Throwable e) {
					check(() -> {
						assertEquals(3, (long) moved);
						finishTest();
					});
					return true;
				}
			});
		});
	}
}
