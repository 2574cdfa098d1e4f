package arc.test;

import java.util.ArrayList;
import java.util.List;

import arc.gui.file.FileChooser;
import arc.gui.file.impl.AutoSensingFileChooserFactory;
import arc.gui.gwt.widget.panel.RootPanel;
import arc.mf.client.file.LocalFile;
import arc.mf.client.xml.XmlElement;

import com.google.gwt.user.client.Timer;

/**
 * G28 with the desktop agent: the chooser is the agent's file dialog, opened by its button; the
 * file the user picks there (dti.user.choose stands for the pick) becomes the chooser's file.
 */
public class G28AgentFileChooserTest extends AgentTestCase {

	public void testChosenFileIsReported() {
		final List<String> changed = new ArrayList<String>();
		withAgent(() -> {
			FileChooser.setFactory(new AutoSensingFileChooserFactory());
			// Only files: a folder picked in the dialog is not taken.
			final FileChooser fc = FileChooser.create(FileChooser.Type.OPEN, (LocalFile f) -> f.isFile());
			// With the agent present the chooser is not browser based, and its button reads
			// "Open".
			assertFalse(fc.isBrowserBased());
			assertEquals("Open", fc.gui().getElement().getInnerText().trim());
			RootPanel.add(fc.gui());
			fc.setFileChangeListener((String path) -> changed.add(path));
			assertNull(fc.file());
			assertNull(fc.filePath());
			// The user's pick is set up first; the callback then clicks the button to open the
			// dialog.
			agent("dti.user.choose", "<path>notes.txt</path>", (XmlElement re) -> {
				Fire.click(fc.gui());
				waitFor(() -> !changed.isEmpty(), () -> {
					// The listener gets the full path of the chosen file.
					assertEquals("[" + path("notes.txt") + "]", changed.toString());
					assertEquals(path("notes.txt"), fc.filePath());
					assertEquals("notes.txt", fc.file().name());
					assertEquals(17, fc.file().length());
					assertTrue(fc.file().isFile());
					// A folder refused by the filter, then a cancelled dialog: the file stays.
					agent("dti.user.choose", "<path>photos</path>", (XmlElement re2) -> {
						// The first click picks "photos", which the filter refuses; the second
						// opens a dialog the agent cancels.
						Fire.click(fc.gui());
						Fire.click(fc.gui());
						// Refused and cancelled choices fire no change, so there is nothing to
						// wait on; the check runs after 500 ms.
						new Timer() {
							@Override
							public void run() {
								check(() -> {
									assertEquals(1, changed.size());
									assertEquals(path("notes.txt"), fc.filePath());
									// Asks for the dialog's state; no file element means no dialog
									// is left open.
									agent("dti.file.choose", "<type>open</type>", (XmlElement re3) -> {
										// Both dialogs have been answered: none is left.
										assertNull(re3.element("file"));
										finishTest();
									});
								});
							}
						}.schedule(500);
					});
				});
			});
		});
	}
}
