/*
 * Checks that files dragged from the desktop, simulated by Events.fileDrag as a dragover followed
 * by a drop, reach only a target whose handler accepts LocalFile data. Each target records a given
 * file as name, length and whether a browser file is attached, so a test can compare one joined
 * string.
 */
package arc.test;

import arc.gui.gwt.dnd.DropCheck;
import arc.gui.gwt.dnd.DropHandler;
import arc.gui.gwt.dnd.DropListener;
import arc.gui.gwt.widget.BaseWidget;
import arc.gui.gwt.widget.label.Label;
import arc.gui.gwt.widget.panel.RootPanel;
import arc.mf.client.file.LocalBrowserFile;
import arc.mf.client.file.LocalFile;

import java.util.ArrayList;
import java.util.List;

public class G27DesktopDropTest extends ArcTestCase {

	/** A target that takes local files only, and records the files it is given. */
	private static Label target(String text, int top, final boolean takesFiles, final List<String> dropped) {
		Label l = G26DragAndDropTest.place(text, 450, top);
		l.makeDropTarget(new DropHandler() {
			public DropCheck checkCanDrop(Object data) {
				return takesFiles && data instanceof LocalFile ? DropCheck.CAN : DropCheck.CANNOT;
			}

			public void drop(BaseWidget target, List<Object> data, DropListener dl) {
				for (Object o : data) {
					// The cast expects desktop drops to deliver LocalBrowserFile items; b.txt with
					// content "bb" is recorded as b.txt:2:true.
					LocalBrowserFile f = (LocalBrowserFile) o;
					dropped.add(f.name() + ":" + f.length() + ":" + (f.browserFile() != null));
				}
				dl.dropped(DropCheck.CAN);
			}
		});
		return l;
	}

	private static void dropFile(BaseWidget on, String name, String content) {
		// Both events go to the same point, 20 px right and 10 px down from the widget's corner,
		// so the dragover that precedes the drop falls inside the widget.
		int x = on.absoluteLeft() + 20, y = on.absoluteTop() + 10;
		Events.fileDrag(on.element(), "dragover", x, y, name, content);
		Events.fileDrag(on.element(), "drop", x, y, name, content);
	}

	public void testRefusingTargetGetsNothing() {
		List<String> dropped = new ArrayList<String>();
		Label none = target("no files", 460, false, dropped);
		dropFile(none, "notes.txt", "abc");
		assertTrue(dropped.isEmpty());
		// A drop beside every target goes nowhere, and the next drop on a target still arrives.
		Label files = target("more files", 520, true, dropped);
		// The point 150 px right of the label's left edge counts as beside it, and the empty list
		// afterwards shows that the drop reached no handler.
		int x = files.absoluteLeft() + 150, y = files.absoluteTop() + 10;
		Events.fileDrag(files.element(), "dragover", x, y, "a.txt", "a");
		Events.fileDrag(files.element(), "drop", x, y, "a.txt", "a");
		assertTrue(dropped.isEmpty());
		dropFile(files, "b.txt", "bb");
		assertEquals("[b.txt:2:true]", dropped.toString());
		RootPanel.remove(none);
		RootPanel.remove(files);
	}
}
