/*
 * Tests drag and drop between absolutely placed labels. place() adds a 100x40 label and
 * initialises DragAndDrop the first time it is called. handler() builds a target that accepts only
 * the string "payload" and logs the target's text and the data it receives. drag() presses on a
 * source, moves past the start of a drag, moves to the target's centre and releases. Along the way
 * it logs whether a drag is in progress and whether the refusal message showed.
 */
package arc.test;

import arc.gui.gwt.dnd.DragAndDrop;
import arc.gui.gwt.dnd.DropCheck;
import arc.gui.gwt.dnd.DropHandler;
import arc.gui.gwt.dnd.DropListener;
import arc.gui.gwt.dnd.Transferable;
import arc.gui.gwt.dnd.TransferableFactory;
import arc.gui.gwt.dnd.WidgetMoveDragSource;
import arc.gui.gwt.widget.BaseWidget;
import arc.gui.gwt.widget.label.Label;
import arc.gui.gwt.widget.panel.RootPanel;
import arc.mf.client.util.Fuzzy;

import com.google.gwt.dom.client.Document;
import com.google.gwt.dom.client.Style.Position;
import com.google.gwt.user.client.Event;

import java.util.ArrayList;
import java.util.List;

public class G26DragAndDropTest extends ArcTestCase {

	/**
	 * Static, so DragAndDrop.initialize runs once for all the tests in this class.
	 */
	private static boolean _init;

	static Label place(String text, int left, int top) {
		if (!_init) {
			DragAndDrop.initialize();
			_init = true;
		}
		Label l = new Label(text);
		l.setPosition(Position.ABSOLUTE);
		l.setLeft(left);
		l.setTop(top);
		l.setWidth(100);
		l.setHeight(40);
		RootPanel.add(l);
		return l;
	}

	/** A target that takes only the item named "payload", and records what it is given. */
	static DropHandler handler(final List<Object> dropped) {
		return new DropHandler() {
			public DropCheck checkCanDrop(Object data) {
				// Any other data gets Fuzzy.NO with a message; drag() looks for that text to
				// detect a refusal.
				return "payload".equals(data) ? DropCheck.CAN : new DropCheck(Fuzzy.NO, "Only payloads here");
			}

			public void drop(BaseWidget target, List<Object> data, DropListener dl) {
				// The target's text is logged before the data, giving "[target, payload]".
				dropped.add(((Label) target).text());
				dropped.addAll(data);
				dl.dropped(DropCheck.CAN);
			}
		};
	}

	/** Presses on the source, drags to the middle of the target and lets go there. */
	static void drag(BaseWidget source, BaseWidget target, List<String> seen) {
		// Presses 10 px inside the source, then moves 5 px to the right so that a drag starts.
		int x = source.absoluteLeft() + 10, y = source.absoluteTop() + 10;
		Events.mouse(source.element(), "mousedown", x, y);
		Events.mouse(source.element(), "mousemove", x + 5, y);
		seen.add("dragging=" + DragAndDrop.dragging());
		// (50, 20) is the centre of a 100x40 label placed by place().
		int tx = target.absoluteLeft() + 50, ty = target.absoluteTop() + 20;
		Events.mouse(Document.get().getBody(), "mousemove", tx, ty);
		// The refusal is detected by the message text appearing anywhere in the page body.
		seen.add(Document.get().getBody().getInnerText().contains("Only payloads here") ? "refused" : "accepted");
		Events.mouse(Document.get().getBody(), "mouseup", tx, ty);
		seen.add("dragging=" + DragAndDrop.dragging());
	}

	public void testDragCopyDeliversTheTransferable() {
		Label source = place("source", 20, 300);
		source.enableDragCopy(new TransferableFactory() {
			public Transferable transferable(Event e) {
				return new Transferable(new Label("one payload"), "payload");
			}
		});
		List<Object> dropped = new ArrayList<Object>();
		Label target = place("target", 300, 300);
		target.makeDropTarget(handler(dropped));
		List<String> seen = new ArrayList<String>();
		drag(source, target, seen);
		// The drag was in progress during the move, the target accepted the data, and the drag
		// ended on release.
		assertEquals("[dragging=true, accepted, dragging=false]", seen.toString());
		assertEquals("[target, payload]", dropped.toString());
		RootPanel.remove(source);
		RootPanel.remove(target);
	}

	public void testRefusedDropDeliversNothing() {
		Label source = place("other source", 20, 400);
		source.enableDragCopy(new TransferableFactory() {
			public Transferable transferable(Event e) {
				return new Transferable(new Label("one other"), "other");
			}
		});
		List<Object> dropped = new ArrayList<Object>();
		Label target = place("choosy target", 300, 400);
		target.makeDropTarget(handler(dropped));
		List<String> seen = new ArrayList<String>();
		// "other" fails the check, so the target's drop is never called and nothing is logged.
		drag(source, target, seen);
		assertEquals("[dragging=true, refused, dragging=false]", seen.toString());
		assertTrue(dropped.isEmpty());

		// A factory that gives no transferable starts no drag.
		Label none = place("no data", 20, 500);
		// With a null transferable, no drag starts; only the first log entry is checked, and
		// nothing is dropped.
		none.enableDragCopy(new TransferableFactory() {
			public Transferable transferable(Event e) {
				return null;
			}
		});
		seen.clear();
		drag(none, target, seen);
		assertEquals("dragging=false", seen.get(0));
		assertTrue(dropped.isEmpty());
		RootPanel.remove(source);
		RootPanel.remove(target);
		RootPanel.remove(none);
	}

	public void testMovedWidgetFollowsThePointer() {
		WidgetMoveDragSource m = new WidgetMoveDragSource(place("moved", 20, 600));
		m.setPosition(Position.ABSOLUTE);
		m.setLeft(20);
		m.setTop(600);
		RootPanel.add(m);
		int x = m.absoluteLeft() + 10, y = m.absoluteTop() + 10;
		Events.mouse(m.element(), "mousedown", x, y);
		Events.mouse(m.element(), "mousemove", x + 5, y);
		Events.mouse(m.element(), "mousemove", x + 50, y + 40);
		Events.mouse(m.element(), "mousemove", x + 60, y + 50);
		Events.mouse(m.element(), "mouseup", x + 60, y + 50);
		// It keeps the point where it was grabbed under the pointer.
		assertEquals(x + 50, m.absoluteLeft());
		assertEquals(y + 40, m.absoluteTop());
		RootPanel.remove(m);
	}
}
