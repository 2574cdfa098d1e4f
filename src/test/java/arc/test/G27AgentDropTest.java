package arc.test;

import java.util.ArrayList;
import java.util.List;

import arc.gui.gwt.dnd.DropCheck;
import arc.gui.gwt.dnd.DropHandler;
import arc.gui.gwt.dnd.DropListener;
import arc.gui.gwt.widget.BaseWidget;
import arc.gui.gwt.widget.label.Label;
import arc.mf.client.dti.file.DTINativeFile;
import arc.mf.client.file.LocalFile;
import arc.mf.client.xml.XmlElement;

import com.google.gwt.user.client.Timer;

/**
 * G27 with the desktop agent: a drag of files from the desktop over a drop target shows the
 * agent's drop zone; what the user drops there (dti.user.drop stands for the drop) reaches the
 * target as DTINativeFiles.
 */
public class G27AgentDropTest extends AgentTestCase {

	/**
	 * A target that takes local files (if asked) and records what it is given.
	 */
	private static Label target(int top, final boolean takesFiles, final List<String> dropped) {
		Label l = G26DragAndDropTest.place("files " + top, 800, top);
		l.makeDropTarget(new DropHandler() {
			public DropCheck checkCanDrop(Object data) {
				// Nothing is accepted when takesFiles is false.
				return takesFiles && data instanceof LocalFile ? DropCheck.CAN : DropCheck.CANNOT;
			}

			public void drop(BaseWidget target, List<Object> data, DropListener dl) {
				for (Object o : data) {
					// Files from the agent arrive as DTINativeFile; any other object fails this
					// cast.
					DTINativeFile f = (DTINativeFile) o;
					// Records name:length:isFile, for example "notes.txt:17:true".
					dropped.add(f.name() + ":" + f.length() + ":" + f.isFile());
				}
				dl.dropped(DropCheck.CAN);
			}
		});
		return l;
	}

	private static void dragOver(BaseWidget w, String type) {
		// The drag carries empty content. The length asserted later, 17, is the length of the
		// agent's file, not of this content.
		Events.fileDrag(w.element(), type, w.absoluteLeft() + 20, w.absoluteTop() + 10, "notes.txt", "");
	}

	public void testFilesDroppedOnTheAgentsZone() {
		final List<String> dropped = new ArrayList<String>();
		withAgent(() -> {
			// A target at top 300 that takes files; the dragover over it brings up the agent's
			// drop zone.
			dragOver(target(300, true, dropped), "dragover");
			// The zone is shown: the user drops a file and a folder on it.
			new Timer() {
				@Override
				public void run() {
					// After 300 ms the agent is told the user dropped a file and a folder.
					agent("dti.user.drop", "<path>notes.txt</path><path>photos</path>", (XmlElement re) -> {
						// The drop reaches the target asynchronously, so the check waits until
						// something is recorded.
						waitFor(() -> !dropped.isEmpty(), () -> {
							// The folder "photos" arrives with length 0 and isFile false.
							assertEquals("[notes.txt:17:true, photos:0:false]", dropped.toString());
							// The second part runs only after this check and calls finishTest
							// itself.
							refused(dropped);
						});
					});
				}
			}.schedule(300);
		});
	}

	/**
	 * Over a target that refuses files the zone is not shown, and a drop in the page itself is
	 * left to the agent.
	 */
	private void refused(final List<String> dropped) {
		// A target at top 360 that refuses files.
		Label none = target(360, false, dropped);
		dragOver(none, "dragover");
		// A drop in the page itself, not on the agent's zone.
		dragOver(none, "drop");
		new Timer() {
			@Override
			public void run() {
				// With no zone shown, the agent answers the drop with an error.
				agentError("dti.user.drop", "<path>notes.txt</path>", (String m) -> {
					assertEquals("The drop zone is not shown", m);
					// Still only the two entries from the first drop.
					assertEquals(2, dropped.size());
					finishTest();
				});
			}
		}.schedule(800);
	}
}
