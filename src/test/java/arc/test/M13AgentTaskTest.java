package arc.test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import arc.mf.client.Output;
import arc.mf.client.ResponseHandler;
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
import arc.mf.session.Session;

/**
 * M13: tasks of the desktop agent (its stand-in, working on a temporary folder holding notes.txt
 * (17 bytes) and photos/beach.txt (18), photos/hills/view.txt (22), photos/empty/), created
 * through DTITask.create and followed through the agent's descriptions, which TaskTypeRegistry
 * turns back into tasks of the declared types.
 */
public class M13AgentTaskTest extends AgentTestCase {

	/**
	 * Runs the step with the agent, the task types declared, and the files notes.txt and photos as
	 * the agent lists them.
	 */
	private void withFiles(final Step then, final List<LocalFile> files) {
		withAgent(() -> {
			AssetTasks.declare();
			ServiceTasks.declare();
			agent("dti.directory.list", "<path>" + _root + "</path>", (XmlElement re) -> {
				for (XmlElement e : re.element("files").elements()) {
					String name = e.value("@path").substring(_root.length() + 1);
					if (name.equals("notes.txt") || name.equals("photos")) {
						files.add(e.name().equals("directory") ? new DTIDirectory(e) : new DTIFile(e));
					}
				}
				then.run();
			});
		});
	}

	private static String where(String ns) {
		return "namespace&gt;='" + ns + "'";
	}

	private void server(String service, String args, Result r) {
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

	public void testImport() {
		final String ns = "/" + unique("m13_import");
		final List<LocalFile> files = new ArrayList<LocalFile>();
		withFiles(() -> {
			AssetImportControls ic = new AssetImportControls();
			ic.setCreateParentCollection(true);
			ic.setParentCollectionName("imported");
			ic.setImportEmptyFolders(true);
			AssetImportTask.create(new NamespaceRef(ns), files, ic, untilEnded((DTITask t, List<DTITask> seen) -> {
				AssetImportTask it = (AssetImportTask) t;
				assertEquals(DTITask.State.COMPLETED, it.state());
				assertEquals(ns, it.targetNamespace().path());
				assertEquals(Arrays.asList(path("notes.txt"), path("photos")).toString(), it.files().toString());
				assertFalse(it.files().get(1).isFile());
				assertEquals(3, it.totalNbFiles());
				assertEquals(3, it.nbFilesProcessed());
				assertEquals(57, it.totalSizeProcessed());
				assertEquals(100.0, it.progress());
				assertEquals("Processed 3/3 file(s) and 57 bytes of 57 bytes data", it.progressSummary());
				// While it ran, the agent reported the file being read and a growing percentage.
				boolean current = false;
				double last = -1;
				for (DTITask s : seen) {
					AssetImportTask st = (AssetImportTask) s;
					current |= st.currentFile() != null && st.currentState() == AssetImportTask.FileState.CONSUMING;
					assertTrue(st.progress() >= last && st.progress() < 100);
					last = st.progress();
				}
				assertTrue(current);
				// The files became assets below the namespace, in the parent collection; the empty
				// folder a namespace.
				server("asset.query", "<where>" + where(ns) + "</where><action>count</action>", (XmlElement xe) -> {
					assertEquals(4, xe.intValue("value"));
					server("asset.namespace.exists", "<namespace>" + ns + "/photos/empty</namespace>", (XmlElement ee) -> {
						assertTrue(ee.booleanValue("exists"));
						server("asset.query", "<where>" + where(ns) + " and name='imported'</where><size>1</size>", (XmlElement ce) -> {
							server("asset.query", "<where>asset in collection " + ce.value("id") + "</where><action>count</action>",
									(XmlElement me) -> {
										assertEquals(3, me.intValue("value"));
										finishTest();
									});
						});
					});
				});
			}));
		}, files);
	}

	/**
	 * Imports notes.txt and photos into the namespace, then runs the step.
	 */
	private void imported(final String ns, final Step then) {
		final List<LocalFile> files = new ArrayList<LocalFile>();
		withFiles(() -> AssetImportTask.create(new NamespaceRef(ns), files, new AssetImportControls(),
				untilEnded((DTITask t, List<DTITask> seen) -> {
					assertEquals(DTITask.State.COMPLETED, t.state());
					then.run();
				})), files);
	}

	public void testDownloads() {
		final String ns = "/" + unique("m13_down");
		final String where = "namespace>='" + ns + "'";
		final String out = unique("out");
		imported(ns, () -> {
			AssetDownloadControls dc = new AssetDownloadControls();
			// The assets of a query, to a folder: one file each, named as the assets.
			AssetDownloadTask.createForQuery(where, new DTINativeFile(path(out)), dc, untilEnded((DTITask t, List<DTITask> s) -> {
				AssetDownloadTask dt = (AssetDownloadTask) t;
				assertEquals(DTITask.State.COMPLETED, dt.state());
				assertEquals(3, dt.totalNbAssets());
				assertEquals(3, dt.totalNbDownloaded());
				assertEquals(57, dt.totalSizeDownloaded());
				assertFalse(dt.file().isFile());
				assertEquals(path(out), dt.file().path());
				agent("dti.directory.list", "<path>" + path(out) + "</path>", (XmlElement re) -> {
					assertEquals("[beach.txt:18, notes.txt:17, view.txt:22]", listing(re));
					// Again, skipping the files that exist.
					dc.setCollisions(AssetDownloadControls.CollisionProcessing.SKIP);
					AssetDownloadTask.createForQuery(where, new DTINativeFile(path(out)), dc, untilEnded((DTITask t2, List<DTITask> s2) -> {
						assertEquals(3, ((AssetDownloadTask) t2).totalNbSkipped());
						assertEquals(0, ((AssetDownloadTask) t2).totalNbDownloaded());
						archive(where, out);
					}));
				});
			}));
		});
	}

	private static String listing(XmlElement re) throws Throwable {
		List<String> fs = new ArrayList<String>();
		for (XmlElement e : re.element("files").elements()) {
			fs.add(new DTIFile(e).name() + ":" + new DTIFile(e).length());
		}
		return fs.toString();
	}

	private void archive(final String where, final String out) {
		AssetDownloadControls dc = new AssetDownloadControls();
		AssetArchiveDownloadTask.createForQuery(where, new DTINativeFile(path(out + ".zip")), true, true, "backup", "zip",
				6, "three notes", null, false, dc, untilEnded((DTITask t, List<DTITask> s) -> {
					AssetArchiveDownloadTask at = (AssetArchiveDownloadTask) t;
					assertEquals(DTITask.State.COMPLETED, at.state());
					assertEquals(3, at.totalAssets());
					assertEquals(57, at.totalSize());
					assertEquals(6, at.clevel());
					assertTrue(at.totalDownloaded() > 0);
					assertEquals(path(out + ".zip"), at.file().path());
					AssetShapefileDownloadTask.createForQuery(where, new DTINativeFile(path(out + ".shp.zip")), "point", null,
							dc, untilEnded((DTITask t2, List<DTITask> s2) -> {
								AssetShapefileDownloadTask st = (AssetShapefileDownloadTask) t2;
								assertEquals(DTITask.State.COMPLETED, st.state());
								assertEquals(3, st.totalAssets());
								assertTrue(st.totalDownloaded() > 0);
								agent("dti.directory.list", "<path>" + _root + "</path>", (XmlElement re) -> {
									String l = listing(re);
									assertTrue(l, l.contains(out + ".zip:" + at.totalDownloaded()));
									assertTrue(l, l.contains(out + ".shp.zip:" + st.totalDownloaded()));
									cache(where);
								});
							}));
				}));
	}

	/**
	 * One asset to the agent's cache, then the cache cleared.
	 */
	private void cache(String where) {
		server("asset.query", "<where>" + where + " and name='notes.txt'</where><size>1</size>", (XmlElement xe) -> {
			AssetRef a = new AssetRef(xe.longValue("id"));
			AssetDownloadTask.create(a, new AssetDownloadControls(), untilEnded((DTITask t, List<DTITask> s) -> {
				assertEquals(DTITask.State.COMPLETED, t.state());
				assertNull(((AssetDownloadTask) t).file());
				assertEquals(1, ((AssetDownloadTask) t).totalNbDownloaded());
				new AssetCacheClearTask().create(untilEnded((DTITask t2, List<DTITask> s2) -> {
					AssetCacheClearTask ct = (AssetCacheClearTask) t2;
					assertEquals(DTITask.State.COMPLETED, ct.state());
					assertEquals(1, ct.nbDeleted());
					assertEquals(17, ct.sizeDeleted());
					assertEquals(0, ct.nbFailed());
					finishTest();
				}));
			}));
		});
	}

	public void testServiceWithLocalFiles() {
		final String ns = "/" + unique("m13_service");
		final String copy = unique("copy") + ".txt";
		imported(ns, () -> {
			ServiceExecuteControls ec = new ServiceExecuteControls();
			XmlElement args = XmlDoc.parse("<args><namespace>" + ns + "</namespace><name>from-file</name></args>")
					.element("args");
			// A local file as the service's input: a new asset with its content.
			ServiceExecuteTask.create("Create", "An asset from a local file", "asset.create", args, path("notes.txt"), null,
					ec, untilEnded((DTITask t, List<DTITask> s) -> {
						ServiceExecuteTask st = (ServiceExecuteTask) t;
						assertEquals(DTITask.State.COMPLETED, st.state());
						assertEquals(ServiceExecuteTask.Phase.COMPLETE, st.phase());
						assertEquals("Create", st.userFriendlyTypeName());
						assertEquals(17, st.totalSizeUploaded());
						long id = st.result().longValue("id");
						// The service's output to a local file.
						XmlElement ga = XmlDoc.parse("<args><id>" + id + "</id></args>").element("args");
						ServiceExecuteTask.create("Get", null, "asset.content.get", ga, null, new DTINativeFile(path(copy)), ec,
								untilEnded((DTITask t2, List<DTITask> s2) -> {
									ServiceExecuteTask gt = (ServiceExecuteTask) t2;
									assertEquals(DTITask.State.COMPLETED, gt.state());
									assertEquals(17, gt.totalSizeDownloaded());
									assertEquals(1, gt.serviceStatus().completed());
									agent("dti.directory.list", "<path>" + _root + "</path>", (XmlElement re) -> {
										assertTrue(listing(re).contains(copy + ":17"));
										finishTest();
									});
								}));
					}));
		});
	}

	public void testMissingFileAbortAndUnknownType() throws Throwable {
		final String ns = "/" + unique("m13_errors");
		try {
			TaskTypeRegistry.create(XmlDoc.parse("<task id='3' type='no.such.task' state='completed'/>").element("task"));
			fail();
		} catch (Exception e) {
			assertEquals("No factory for desktop agent tasks of type: no.such.task", e.getMessage());
		}
		final List<LocalFile> files = new ArrayList<LocalFile>();
		withFiles(() -> {
			// A local file that does not exist: the task fails.
			List<LocalFile> missing = Arrays.<LocalFile> asList(new DTINativeFile(path("missing.txt")));
			AssetImportTask.create(new NamespaceRef(ns), missing, new AssetImportControls(), untilEnded((DTITask t, List<DTITask> s) -> {
				assertEquals(DTITask.State.FAILED, t.state());
				assertEquals(0, ((AssetImportTask) t).nbFilesProcessed());
				// A task the user aborts in the agent ends aborted, before its last file.
				AssetImportTask.create(new NamespaceRef(ns), files, new AssetImportControls(), new DTITaskCreateHandler<AssetImportTask>() {
					@Override
					public void created(AssetImportTask task) {
						agent("dti.user.abort", "<id>" + task.id() + "</id>", (XmlElement re) -> untilEnded((DTITask t2, List<DTITask> s2) -> {
							assertEquals(DTITask.State.ABORTED, t2.state());
							assertTrue(((AssetImportTask) t2).nbFilesProcessed() < 3);
							// An ended task cannot be aborted; an asset that does not exist cannot be downloaded.
							agentError("dti.user.abort", "<id>" + task.id() + "</id>", (String m) -> {
								assertEquals("The task " + task.id() + " has ended: aborted", m);
								AssetDownloadTask.create(new AssetRef(987654321L), new AssetDownloadControls(),
										untilEnded((DTITask t3, List<DTITask> s3) -> {
											assertEquals(DTITask.State.FAILED, t3.state());
											finishTest();
										}));
							});
						}).created(task));
					}

					@Override
					public void failed(Throwable t) {
						reportUncaughtException(t);
					}
				});
			}));
		}, files);
	}
}
