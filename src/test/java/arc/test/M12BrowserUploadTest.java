package arc.test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import arc.gui.file.FileChooser;
import arc.gui.file.impl.BrowserFileChooserFactory;
import arc.gui.gwt.widget.panel.RootPanel;
import arc.mf.client.RemoteServer;
import arc.mf.client.dti.DTI;
import arc.mf.client.file.LocalFile;
import arc.mf.client.xml.XmlElement;
import arc.mf.model.asset.namespace.NamespaceRef;
import arc.mf.model.asset.task.AssetImportControls;
import arc.mf.model.asset.task.BrowserAssetImportTask;

import com.google.gwt.dom.client.Element;
import com.google.gwt.user.client.Timer;
import com.google.gwt.user.client.ui.Widget;

/**
 * M12: files picked in the browser uploaded as assets, without desktop agent. HtmlUnit uploads
 * only files on disk (its FormData cannot send a File made by a script), so the file picked is a
 * real one: notes.txt ("Notes of the day.") of the agent stand-in's folder, whose path the agent
 * gives before the test leaves the library without agent.
 */
public class M12BrowserUploadTest extends AgentTestCase {

	/**
	 * Stands in for the user picking the file in the browser's dialog. No script may set a file
	 * input's files; in HtmlUnit a form reset gives the input the file its default value names.
	 */
	private static native void pick(Element input, String path) /*-{
		var form = $doc.createElement('form');
		input.parentNode.insertBefore(form, input);
		form.appendChild(input);
		input.defaultValue = path;
		form.reset();
	}-*/;

	/**
	 * A folder picked or dropped in the browser, known by its relative path only.
	 */
	private static LocalFile folder(final String path) {
		// Only the path marks this as a folder. isFile() false and length 0 keep it out of the
		// file count, so with it in the list the scan still reports 1 file of 17 bytes.
		return new LocalFile() {
			@Override
			public String path() {
				return path;
			}

			@Override
			public boolean isFile() {
				return false;
			}

			@Override
			public long length() {
				return 0;
			}
		};
	}

	/**
	 * Runs the step with the notes.txt picked in a browser file chooser, without agent, in a new
	 * namespace.
	 */
	private void withPicked(final String ns, final Picked then) {
		withAgent(() -> {
			// The agent is cleared here, so the chooser and the upload below go through the
			// browser, not the agent.
			DTI.setAgentURL(null);
			FileChooser.setFactory(new BrowserFileChooserFactory());
			FileChooser fc = FileChooser.create(FileChooser.Type.OPEN);
			Widget gui = fc.gui();
			RootPanel.add(gui);
			// pick() moves the input into a new form, so the input needs a parent node. It is the
			// first input inside the chooser's widget, which is attached to the page just above.
			pick(gui.getElement().getElementsByTagName("input").getItem(0), path("notes.txt"));
			final LocalFile f = fc.file();
			assertEquals("notes.txt", f.name());
			// 17 is the length of "Notes of the day.", so the browser read the real file on disk.
			assertEquals(17, f.length());
			// The namespace must exist before the step uploads into it.
			server("asset.namespace.create", "<namespace>" + ns + "</namespace>", (XmlElement xe) -> then.picked(f));
		});
	}

	private interface Picked {
		void picked(LocalFile f) throws Throwable;
	}

	/**
	 * Records the handler's calls; failed() and finished() run the steps given.
	 */
	private class Handler implements BrowserAssetImportTask.ProgressHandler {
		/**
		 * In call order. scanned, start, end and finished each add a line; progress adds only its
		 * index.
		 */
		final List<String> calls = new ArrayList<String>();
		private final Step _finished;
		private final Refused _failed;

		Handler(Step finished, Refused failed) {
			_finished = finished;
			_failed = failed;
		}

		public void scanned(long nbFiles, long totalSize) {
			calls.add("scanned " + nbFiles + " " + totalSize);
		}

		public void start(long i, long nb, long totalFileLength, LocalFile f) {
			calls.add("start " + i + "/" + nb + " " + totalFileLength + " " + f.name());
		}

		public void progress(long i, long nb, long totalFileLength, LocalFile f, long progress, long total) {
			calls.add("progress " + i);
		}

		public void end(long i, LocalFile f) {
			calls.add("end " + i + " " + f.name());
		}

		/**
		 * A failure adds nothing to calls; its message goes to the given step, run through check
		 * like finished.
		 */
		public void failed(Throwable e) {
			check(() -> _failed.refused(e.getMessage()));
		}

		public void finished(long count, long totalLength) {
			calls.add("finished " + count + " " + totalLength);
			check(_finished);
		}
	}

	public void testUpload() {
		final String ns = "/" + unique("m12_upload");
		// This is an array so the finished step can read the handler it is itself passed to.
		final Handler[] h = new Handler[1];
		withPicked(ns, (LocalFile f) -> {
			final AssetImportControls ic = new AssetImportControls();
			ic.setCreateParentCollection(true);
			ic.setParentCollectionName("uploads");
			ic.setImportEmptyFolders(true);
			String q = "<where>namespace='" + ns + "' and name='notes.txt'</where><action>get-meta</action><size>1</size>";
			h[0] = new Handler(() -> {
				// One file of 17 bytes, with no progress line expected. The folder gets neither
				// start nor end.
				assertEquals("[scanned 1 17, start 0/1 17 notes.txt, end 0 notes.txt, finished 1 17]", h[0].calls.toString());
				assertTrue(ic.parentCollectionId() > 0);
				// The asset holds the file as content, in the collection; the folder is a namespace.
				server("asset.query", q, (XmlElement xe) -> {
					assertEquals(ic.parentCollectionId(), xe.longValue("asset/parent"));
					assertEquals(17, xe.longValue("asset/content/size"));
					// The empty folder, kept by setImportEmptyFolders, becomes a namespace, not an
					// asset.
					server("asset.namespace.exists", "<namespace>" + ns + "/album/empty</namespace>", (XmlElement ne) -> {
						assertTrue(ne.booleanValue("exists"));
						get(RemoteServer.contentUrl(xe.longValue("asset/@id"), xe.intValue("asset/@version")), r -> {
							assertEquals("Notes of the day.", r.getText());
							finishTest();
						});
					});
				});
			}, (String m) -> fail(m));
			List<LocalFile> files = Arrays.asList(f, folder("album/empty"));
			BrowserAssetImportTask.create(new NamespaceRef(ns), null, files, ic).execute(h[0]);
		});
	}

	/**
	 * A parent collection that cannot be created (its name is taken) is reported as the failure.
	 */
	public void testParentCollectionRefused() {
		// An asset already named uploads in the namespace makes creating a parent collection of
		// that name fail. finished must then never be called.
		final String ns = "/" + unique("m12_refused");
		withSession(() -> server("asset.create", "<namespace create='true'>" + ns + "</namespace><name>uploads</name>",
				(XmlElement xe) -> {
					AssetImportControls ic = new AssetImportControls();
					ic.setCreateParentCollection(true);
					ic.setParentCollectionName("uploads");
					BrowserAssetImportTask.create(new NamespaceRef(ns), null, Arrays.asList(folder("album")), ic)
							.execute(new Handler(() -> fail("finished"), (String m) -> {
								assertTrue(m, m.contains("already exists"));
								finishTest();
							}));
				}));
	}

	public void testAbort() {
		final String ns = "/" + unique("m12_abort");
		final Handler[] h = new Handler[2];
		// These are arrays so each handler, built before its task, can abort that task from inside
		// its own callback.
		final BrowserAssetImportTask[] task = new BrowserAssetImportTask[2];
		final List<String> aborted = new ArrayList<String>();
		withPicked(ns, (LocalFile f) -> {
			// Aborted while the files are counted: nothing is uploaded.
			h[0] = new Handler(() -> fail("finished"), (String m) -> fail(m)) {
				@Override
				public void scanned(long nbFiles, long totalSize) {
					super.scanned(nbFiles, totalSize);
					task[0].abort((boolean done) -> aborted.add("scan " + done));
				}
			};
			// Aborted when the file's upload starts: neither its end nor the finish.
			h[1] = new Handler(() -> fail("finished"), (String m) -> fail(m)) {
				@Override
				public void start(long i, long nb, long totalFileLength, LocalFile lf) {
					super.start(i, nb, totalFileLength, lf);
					task[1].abort((boolean done) -> aborted.add("upload " + done));
				}
			};
			for (int i = 0; i < 2; i++) {
				AssetImportControls ic = new AssetImportControls();
				task[i] = BrowserAssetImportTask.create(new NamespaceRef(ns), null, Arrays.asList(f), ic);
				task[i].execute(h[i]);
			}
			// Once both aborts have answered, the 500 ms wait lets any late end or finished call
			// show up in the lists before they are checked.
			waitFor(() -> aborted.size() == 2, () -> new Timer() {
				@Override
				public void run() {
					assertEquals("[scanned 1 17]", h[0].calls.toString());
					assertEquals("[scanned 1 17, start 0/1 17 notes.txt]", h[1].calls.toString());
					// Each abort reports done as true; the scan abort is expected first.
					assertEquals("[scan true, upload true]", aborted.toString());
					finishTest();
				}
			}.schedule(500));
		});
	}
}
