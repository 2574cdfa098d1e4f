package arc.test;

import arc.gui.file.FileChangeListener;
import arc.gui.file.FileChooser;
import arc.gui.file.impl.AutoSensingFileChooserFactory;
import arc.gui.file.impl.BrowserFileChooserFactory;
import arc.gui.gwt.widget.panel.RootPanel;
import arc.mf.client.file.LocalFile;

import com.google.gwt.dom.client.Element;
import com.google.gwt.user.client.ui.Widget;

import java.util.ArrayList;
import java.util.List;

public class G28FileChooserTest extends ArcTestCase {

	/**
	 * Stands in for the user choosing a file in the browser's dialog: the input then holds the
	 * file and its value, and fires "change".
	 */
	private static native void choose(Element input, String name, String content) /*-{
		var f = new $wnd.File([ content ], name);
		Object.defineProperty(input, 'files', { value: [ f ], configurable: true });
		Object.defineProperty(input, 'value', { value: 'C:\\fakepath\\' + name, configurable: true });
		var e = $doc.createEvent('HTMLEvents');
		e.initEvent('change', true, false);
		input.dispatchEvent(e);
	}-*/;

	/**
	 * The chooser replaces its input, so the input is looked up each time rather than kept.
	 */
	private static Element input(Widget gui) {
		return gui.getElement().getElementsByTagName("input").getItem(0);
	}

	public void testChosenFileReachesTheListener() {
		// No agent is configured, so the auto-sensing factory gives the browser's chooser.
		FileChooser.setFactory(new AutoSensingFileChooserFactory());
		FileChooser fc = FileChooser.create(FileChooser.Type.OPEN);
		assertTrue(fc.isBrowserBased());
		RootPanel.add(fc.gui());
		final List<String> changed = new ArrayList<String>();
		fc.setFileChangeListener(new FileChangeListener() {
			public void changed(String path) {
				changed.add(path);
			}
		});
		Element input = input(fc.gui());
		assertEquals("file", input.getAttribute("type"));
		// choose redefines files and value on the element itself, since a script cannot set a file
		// input's value to a path.
		choose(input, "report.csv", "a,b\n");
		// The listener gets the input's value, with its "C:\fakepath\" prefix.
		assertEquals("[C:\\fakepath\\report.csv]", changed.toString());
		assertEquals("C:\\fakepath\\report.csv", fc.filePath());

		LocalFile f = fc.file();
		assertEquals("report.csv", f.name());
		// The browser gives no real path, so the path is just the name.
		assertEquals("report.csv", f.path());
		// "a,b\n" is 4 characters, hence 4 bytes.
		assertEquals(4, f.length());
		// Taking the file for upload consumes the input: the chooser shows a fresh one.
		assertNotNull(f.browserFile());
		// The input was replaced when the file was taken.
		assertNotSame(input, input(fc.gui()));
		// Taking the file a second time still gives it.
		assertNotNull(f.browserFile());
		// The next file chosen, in the fresh input, reaches the listener too.
		choose(input(fc.gui()), "next.csv", "c\n");
		assertEquals("[C:\\fakepath\\report.csv, C:\\fakepath\\next.csv]", changed.toString());
	}

	public void testFactories() {
		// With no factory, create fails on an assertion with the message checked below.
		FileChooser.setFactory(null);
		try {
			FileChooser.create(FileChooser.Type.ADD);
			fail();
		} catch (AssertionError e) {
			assertEquals("No factory has been set for the file chooser", e.getMessage());
		}
		FileChooser.setFactoryIfNotSet(new BrowserFileChooserFactory());
		// A null filter is accepted.
		FileChooser first = FileChooser.create(FileChooser.Type.SELECT, null);
		assertTrue(first.isBrowserBased());
		// With nothing chosen, file() still returns a file, but its path is null.
		assertNull(first.file().path());
		// A factory already set stays.
		FileChooser.setFactoryIfNotSet(null);
		// The browser factory set first is still used.
		assertTrue(FileChooser.create(FileChooser.Type.OPEN).isBrowserBased());
		assertEquals("Add", FileChooser.Type.ADD.label());
	}
}
