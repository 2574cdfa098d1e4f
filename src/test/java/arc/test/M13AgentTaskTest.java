/*
 * Drives desktop agent tasks end to end. Each test lists the agent's folder to get notes.txt and
 * photos as agent files. It then creates a task with a handler from untilEnded and asserts on the
 * ended task and on the snapshots seen while it ran. Last, it checks the server or the agent's
 * folder. Covered are import, downloads by query and namespace, archive and shapefile downloads,
 * the agent cache, service execution with local input and output, and failure and abort cases.
 * Steps chain through callbacks, and each test ends in finishTest().
 */
package arc.test;

import static arc.mf.client.dti.task.DTITask.State.ABORTED;
import static arc.mf.client.dti.task.DTITask.State.COMPLETED;
import static arc.mf.client.dti.task.DTITask.State.FAILED;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import arc.mf.client.dti.file.DTIDirectory;
import arc.mf.client.dti.file.DTIFile;
import arc.mf.client.dti.file.DTINativeFile;
import arc.mf.client.dti.task.DTITask;
import arc.mf.client.dti.task.DTITaskCreateHandler;
import arc.mf.client.dti.task.TaskTypeRegistry;
import arc.mf.client.file.LocalFile;
import arc.mf.client.xml.XmlDoc;
import arc.mf.client.xml.XmlElement;
import arc.mf.model.asset.AssetRef;
import arc.mf.model.asset.namespace.NamespaceRef;
import arc.mf.model.asset.task.AssetArchiveDownloadTask;
import arc.mf.model.asset.task.AssetCacheClearTask;
import arc.mf.model.asset.task.AssetDownloadControls;
import arc.mf.model.asset.task.AssetDownloadTask;
import arc.mf.model.asset.task.AssetImportControls;
import arc.mf.model.asset.task.AssetImportTask;
import arc.mf.model.asset.task.AssetShapefileDownloadTask;
import arc.mf.model.asset.task.AssetTasks;
import arc.mf.model.service.task.ServiceExecuteControls;
import arc.mf.model.service.task.ServiceExecuteTask;
import arc.mf.model.service.task.ServiceTasks;

/**
 * M13: tasks of the desktop agent (its stand-in, working on a temporary folder holding notes.txt
 * (17 bytes) and photos/beach.txt (18), photos/hills/view.txt (22), photos/empty/), created
 * through DTITask.create and followed through the agent's descriptions, which TaskTypeRegistry
 * turns back into tasks of the declared types.
 */
public class M13AgentTaskTest extends AgentTestCase {

	/**
	 * Runs the step with the agent, the task types declared, and notes.txt and photos as the
	 * agent lists them in its folder.
	 */
	private void withFiles(final List<LocalFile> files, final Step then) {
		// Both task families are declared before any task is created. Without this,
		// TaskTypeRegistry.create throws "No factory for desktop agent tasks of type", as
		// testMissingFileAbortAndUnknownType shows.
		withAgent(() -> {
			AssetTasks.declare();
			ServiceTasks.declare();
			agent("dti.directory.list", "<path>" + _root + "</path>", (XmlElement re) -> {
				for (XmlElement e : re.element("files").elements()) {
					// Keeps just these two entries, in the agent's listing order; testImport
					// asserts notes.txt comes before photos.
					if (e.value("@path").equals(path("notes.txt")) || e.value("@path").equals(path("photos"))) {
						// A "directory" element becomes a DTIDirectory, and any other element a
						// DTIFile.
						files.add(e.name().equals("directory") ? new DTIDirectory(e) : new DTIFile(e));
					}
				}
				then.run();
			});
		});
	}

	/**
	 * Imports notes.txt and photos into the namespace, then runs the step.
	 */
	private void imported(final String ns, final Step then) {
		// Uses a fresh list for each call; withFiles fills it before the task is created.
		final List<LocalFile> files = new ArrayList<LocalFile>();
		withFiles(files, () -> AssetImportTask.create(new NamespaceRef(ns), files, new AssetImportControls(),
				untilEnded((t, seen) -> {
					assertEquals(COMPLETED, t.state());
					then.run();
				})));
	}

	/**
	 * The files of a folder of the agent, as "name:size".
	 */
	private void listed(String dir, final Result r) {
		// Turns each entry into "name:size". The list's toString is then wrapped in an element, so
		// callers compare one string such as "[notes.txt:17]".
		agent("dti.directory.list", "<path>" + path(dir) + "</path>", (XmlElement re) -> {
			List<String> fs = new ArrayList<String>();
			for (XmlElement e : re.element("files").elements()) {
				fs.add(new DTIFile(e).name() + ":" + new DTIFile(e).length());
			}
			r.result(XmlDoc.parse("<l>" + fs + "</l>").element("l"));
		});
	}

	private static String where(String ns) {
		// The >= form also matches namespaces below ns. testImport counts 4 with it: files in ns,
		// ns/photos and ns/photos/hills, plus the parent collection.
		return "namespace>='" + ns + "'";
	}

	public void testImport() {
		final String ns = "/" + unique("m13_import");
		final List<LocalFile> files = new ArrayList<LocalFile>();
		final AssetImportControls ic = new AssetImportControls();
		ic.setCreateParentCollection(true);
		ic.setParentCollectionName("imported");
		ic.setImportEmptyFolders(true);
		withFiles(files, () -> AssetImportTask.create(new NamespaceRef(ns), files, ic, untilEnded((t, seen) -> {
			AssetImportTask it = (AssetImportTask) t;
			assertEquals(COMPLETED, it.state());
			assertEquals(ns, it.targetNamespace().path());
			// The task keeps its files in the order given, and photos stays a folder rather than a
			// file.
			assertEquals(Arrays.asList(path("notes.txt"), path("photos")).toString(), it.files().toString());
			assertFalse(it.files().get(1).isFile());
			// Three files are counted because photos/empty holds none; 17 + 18 + 22 gives the 57
			// bytes of the summary.
			assertEquals(3, it.nbFilesProcessed());
			assertEquals(100.0, it.progress());
			assertEquals("Processed 3/3 file(s) and 57 bytes of 57 bytes data", it.progressSummary());
			// While it ran, the agent reported the file being read and a growing percentage.
			boolean current = false;
			double last = -1;
			for (DTITask s : seen) {
				AssetImportTask st = (AssetImportTask) s;
				// At least one snapshot must show a file being consumed.
				current |= st.currentFile() != null && st.currentState() == AssetImportTask.FileState.CONSUMING;
				// Snapshots may only grow in progress and stay below 100; only the ended task
				// reaches 100.
				assertTrue(st.progress() >= last && st.progress() < 100);
				last = st.progress();
			}
			assertTrue(current);
			// The files are assets below the namespace, in the parent collection; the empty folder
			// a namespace.
			server("asset.query", "<where>" + where(ns) + "</where><action>count</action>", (XmlElement xe) -> {
				// Three file assets plus the "imported" parent collection.
				assertEquals(4, xe.intValue("value"));
				String cw = "<where>" + where(ns) + " and name='imported'</where><size>1</size>";
				server("asset.query", cw, (XmlElement ce) -> server("asset.query", "<where>asset in collection "
						+ ce.value("id") + "</where><action>count</action>", (XmlElement me) -> {
							// The collection holds the three file assets, but not itself or the
							// namespaces.
							assertEquals(3, me.intValue("value"));
							server("asset.namespace.exists", "<namespace>" + ns + "/photos/empty</namespace>",
									(XmlElement ee) -> {
										assertTrue(ee.booleanValue("exists"));
										finishTest();
									});
						}));
			});
		})));
	}

	public void testDownloads() {
		final String ns = "/" + unique("m13_down");
		final String out = unique("out");
		final AssetDownloadControls dc = new AssetDownloadControls();
		// The assets of a query, to a folder: one file each, named as the assets.
		imported(ns, () -> AssetDownloadTask.createForQuery(where(ns), new DTINativeFile(path(out)), dc,
				untilEnded((t, s) -> {
					AssetDownloadTask dt = (AssetDownloadTask) t;
					assertEquals(COMPLETED, dt.state());
					assertEquals(3, dt.totalNbAssets());
					assertEquals(3, dt.totalNbDownloaded());
					assertEquals(57, dt.totalSizeDownloaded());
					assertFalse(dt.file().isFile());
					assertEquals(path(out), dt.file().path());
					listed(out, (XmlElement l) -> {
						// The download flattens the tree: beach.txt and view.txt land beside
						// notes.txt.
						assertEquals("[beach.txt:18, notes.txt:17, view.txt:22]", l.value());
						// The namespace's assets again, skipping the files that exist.
						dc.setCollisions(AssetDownloadControls.CollisionProcessing.SKIP);
						AssetDownloadTask.createForNamespaces(Arrays.asList(new NamespaceRef(ns)),
								new DTINativeFile(path(out)), dc,
								untilEnded((t2, s2) -> {
									assertEquals(3, ((AssetDownloadTask) t2).totalNbSkipped());
									assertEquals(0, ((AssetDownloadTask) t2).totalNbDownloaded());
									archive(where(ns), out + ".zip", dc);
								}));
					});
				})));
	}

	private void archive(final String where, final String zip, final AssetDownloadControls dc) {
		// The compression level passed here, 6, is read back as clevel().
		AssetArchiveDownloadTask.createForQuery(where, new DTINativeFile(path(zip)), true, true, "backup", "zip", 6,
				"three notes", null, false, dc, untilEnded((t, s) -> {
					final AssetArchiveDownloadTask at = (AssetArchiveDownloadTask) t;
					assertEquals(COMPLETED, at.state());
					assertEquals(3, at.totalAssets());
					assertEquals(57, at.totalSize());
					assertEquals(6, at.clevel());
					assertEquals(path(zip), at.file().path());
					// Derived from the archive name; for example, "o.zip" gives "shapes-o.zip" in
					// the same folder.
					final String shp = "shapes-" + zip;
					String notes = "<where>" + where + " and name='notes.txt'</where><size>1</size>";
					String point = "<geoshape type='point'><point><latitude>1</latitude><longitude>2</longitude>"
							+ "</point></geoshape>";
					// Only notes.txt gets a point; the shapefile still spans all three assets.
					server("asset.query", notes, (XmlElement q) -> server("asset.set", "<id>" + q.value("id") + "</id>"
							+ point, (XmlElement set) -> AssetShapefileDownloadTask.createForQuery(where,
									new DTINativeFile(path(shp)), "point", null, dc, untilEnded((t2, s2) -> {
										final AssetShapefileDownloadTask st = (AssetShapefileDownloadTask) t2;
										assertEquals(COMPLETED, st.state());
										assertEquals(3, st.totalAssets());
										listed("", (XmlElement l) -> {
											// The sizes on disk must equal what each task reports
											// as downloaded.
											assertTrue(l.value().contains(zip + ":" + at.totalDownloaded()));
											assertTrue(l.value().contains(shp + ":" + st.totalDownloaded()));
											shapes(path(shp), () -> cache(where));
										});
									}))));
				}));
	}

	/**
	 * The shapefile (a local zip) uploaded as an asset and exploded: its .shp holds the point of
	 * notes.txt (a record of 8 + 20 bytes) and null shapes for the two others (8 + 4 bytes each).
	 */
	private void shapes(String zip, Step then) {
		// Uploads the local zip as the content of a new asset, in a namespace created on demand.
		XmlElement args = XmlDoc.parse("<args><namespace create='true'>/" + unique("m13_shp") + "</namespace></args>")
				.element("args");
		ServiceExecuteTask.create("Create", null, "asset.create", args, zip, null, new ServiceExecuteControls(),
				untilEnded((t, s) -> {
					String id = ((ServiceExecuteTask) t).result().value("id");
					// Explodes the archive into a new asset holding only the entries that match
					// .*shp.
					server("asset.archive.asset.create", "<id>" + id + "</id><expression>.*shp</expression>",
							(XmlElement x) -> server("asset.get", "<id>" + x.value("id") + "</id>", (XmlElement g) -> {
								// The shapefile layout gives a 100-byte header. The point record
								// is an 8-byte header plus 20 bytes (4-byte type and two 8-byte
								// doubles). Each null record is an 8-byte header plus a 4-byte
								// type: 100 + 28 + 24 = 152.
								assertEquals(100 + 28 + 2 * 12, g.intValue("asset/content/size"));
								then.run();
							}));
				}));
	}

	/**
	 * One asset to the agent's cache, then the cache cleared.
	 */
	private void cache(String where) {
		server("asset.query", "<where>" + where + " and name='notes.txt'</where><size>1</size>", (XmlElement xe) -> {
			AssetRef a = new AssetRef(xe.longValue("id"));
			AssetDownloadTask.create(a, new AssetDownloadControls(), untilEnded((t, s) -> {
				assertEquals(COMPLETED, t.state());
				// With no destination file, the asset goes into the agent's cache, which the clear
				// below empties: 1 file, 17 bytes.
				assertNull(((AssetDownloadTask) t).file());
				assertEquals(1, ((AssetDownloadTask) t).totalNbDownloaded());
				new AssetCacheClearTask().create(untilEnded((t2, s2) -> {
					AssetCacheClearTask ct = (AssetCacheClearTask) t2;
					assertEquals(COMPLETED, ct.state());
					assertEquals(1, ct.nbDeleted());
					assertEquals(17, ct.sizeDeleted());
					assertEquals(0, ct.nbFailed());
					// A collection, without content, is not downloaded (only assets with content are).
					String c = "<namespace create='true'>/" + unique("m13_coll") + "</namespace>";
					// A collection created without content; the download task finds no asset to
					// fetch.
					server("asset.create", c + "<collection>true</collection>", (XmlElement ce) -> AssetDownloadTask
							.create(new AssetRef(ce.longValue("id")), new AssetDownloadControls(), untilEnded((t3, s3) -> {
								assertEquals(0, ((AssetDownloadTask) t3).totalNbAssets());
								finishTest();
							})));
				}));
			}));
		});
	}

	public void testServiceWithLocalFiles() {
		final String ns = "/" + unique("m13_service");
		final String copy = unique("copy") + ".txt";
		final ServiceExecuteControls ec = new ServiceExecuteControls();
		final XmlElement args = XmlDoc.parse("<args><namespace>" + ns + "</namespace><name>n</name></args>")
				.element("args");
		// A local file as the service's input: a new asset with its content.
		imported(ns, () -> ServiceExecuteTask.create("Create", "An asset of a local file", "asset.create", args,
				path("notes.txt"), null, ec, untilEnded((t, s) -> {
					ServiceExecuteTask st = (ServiceExecuteTask) t;
					assertEquals(COMPLETED, st.state());
					assertEquals(ServiceExecuteTask.Phase.COMPLETE, st.phase());
					assertEquals("Create", st.userFriendlyTypeName());
					assertEquals(17, st.totalSizeUploaded());
					// The service's output to a local file.
					String id = st.result().value("id");
					XmlElement ga = XmlDoc.parse("<args><id>" + id + "</id></args>").element("args");
					// No input file; the service output is written to copy in the agent's folder.
					ServiceExecuteTask.create("Get", null, "asset.content.get", ga, null, new DTINativeFile(path(copy)),
							ec, untilEnded((t2, s2) -> {
								ServiceExecuteTask gt = (ServiceExecuteTask) t2;
								assertEquals(COMPLETED, gt.state());
								assertEquals(17, gt.totalSizeDownloaded());
								assertEquals(1, gt.serviceStatus().completed());
								listed("", (XmlElement l) -> {
									assertTrue(l.value().contains(copy + ":17"));
									finishTest();
								});
							}));
				})));
	}

	public void testMissingFileAbortAndUnknownType() throws Throwable {
		final String ns = "/" + unique("m13_errors");
		try {
			// An unknown type throws at once instead of reaching a handler.
			TaskTypeRegistry.create(XmlDoc.parse("<task id='3' type='no.such' state='completed'/>").element("task"));
			fail();
		} catch (Exception e) {
			assertEquals("No factory for desktop agent tasks of type: no.such", e.getMessage());
		}
		final List<LocalFile> files = new ArrayList<LocalFile>();
		// A relative path that names no file in the agent's folder, so the import must fail with
		// nothing processed.
		final List<LocalFile> missing = Arrays.<LocalFile> asList(new DTINativeFile("missing.txt"));
		// A local file that does not exist: the task fails.
		withFiles(files, () -> AssetImportTask.create(new NamespaceRef(ns), missing, new AssetImportControls(),
				untilEnded((t, s) -> {
					assertEquals(FAILED, t.state());
					assertEquals(0, ((AssetImportTask) t).nbFilesProcessed());
					// A second import, of the real files, runs through the abort scenario.
					AssetImportTask.create(new NamespaceRef(ns), files, new AssetImportControls(), aborted());
				})));
	}

	/**
	 * The user aborts the task in the agent: it ends aborted, before its last file; then it cannot
	 * be aborted again, and an asset that does not exist cannot be downloaded.
	 */
	private DTITaskCreateHandler<AssetImportTask> aborted() {
		// Replaces untilEnded as the creation handler: it first asks the agent to abort, as a user
		// would. Only after that reply does it hand the task to an untilEnded handler to follow it
		// to its end.
		return new DTITaskCreateHandler<AssetImportTask>() {
			@Override
			public void created(final AssetImportTask task) {
				final String id = "<id>" + task.id() + "</id>";
				agent("dti.user.abort", id, (XmlElement re) -> untilEnded((t, s) -> {
					assertEquals(ABORTED, t.state());
					// Fewer than all three files are processed before the abort takes effect.
					assertTrue(((AssetImportTask) t).nbFilesProcessed() < 3);
					// Aborting an ended task is refused with a message naming its id and end
					// state.
					agentError("dti.user.abort", id, (String m) -> {
						assertEquals("The task " + task.id() + " has ended: aborted", m);
						// An asset id with no asset behind it, so the download ends FAILED.
						AssetDownloadTask.create(new AssetRef(987654321L), new AssetDownloadControls(),
								untilEnded((t2, s2) -> {
									assertEquals(FAILED, t2.state());
									finishTest();
								}));
					});
				}).created(task));
			}

			@Override
			public void failed(Throwable t) {
				// A failure to create the task surfaces as an uncaught exception, failing the
				// test.
				reportUncaughtException(t);
			}
		};
	}
}
