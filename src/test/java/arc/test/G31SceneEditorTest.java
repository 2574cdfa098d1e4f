/*
 * Drives a SceneEditorWidget with synthetic mouse events to draw a polygon and a circle, drag a
 * vertex and delete a shape, then walks the undo and redo history. The commands run on a timer 650
 * ms apart and share the editor through _ed and the step counter _step. press turns points
 * relative to the editor into page coordinates. The listeners record mode changes, drag starts,
 * status flags and the number of modifications for the final checks.
 */
package arc.test;

import arc.gui.gwt.graphics.g2d.Graphics2D;
import arc.gui.gwt.graphics.g2d.scene.Circle;
import arc.gui.gwt.graphics.g2d.scene.GraphicsObject;
import arc.gui.gwt.graphics.g2d.scene.Point;
import arc.gui.gwt.graphics.g2d.scene.Polygon;
import arc.gui.gwt.graphics.g2d.scene.Scene;
import arc.gui.gwt.graphics.g2d.scene.editor.SceneEditMode;
import arc.gui.gwt.graphics.g2d.scene.editor.SceneEditorListener;
import arc.gui.gwt.graphics.g2d.scene.editor.SceneEditorWidget;
import arc.gui.gwt.graphics.g2d.scene.editor.StatusChangeListener;
import arc.gui.gwt.widget.panel.RootPanel;
import arc.mf.client.util.StateChangeListener;

import com.google.gwt.dom.client.Style.Position;
import com.google.gwt.user.client.Command;
import com.google.gwt.user.client.Timer;

import java.util.ArrayList;
import java.util.List;

public class G31SceneEditorTest extends ArcTestCase {

	/**
	 * The editor under test; press and every command read it, so it is set before steps starts.
	 */
	private SceneEditorWidget<String> _ed;
	/**
	 * Index of the next command to run, advanced only by the timer in steps.
	 */
	private int _step;

	/** A press of the left button at (x, y) of the editor, dragged on through the given points. */
	private void press(int x, int y, int... drag) {
		// Events.mouse takes page coordinates, so the editor's offsets are added to the
		// editor-relative points that callers pass.
		int ax = _ed.absoluteLeft(), ay = _ed.absoluteTop();
		Events.mouse(_ed.element(), "mousedown", ax + x, ay + y);
		// drag holds x, y pairs; the release happens at the last pair, or at the press point when
		// none are given.
		for (int i = 0; i < drag.length; i += 2) {
			x = drag[i];
			y = drag[i + 1];
			Events.mouse(_ed.element(), "mousemove", ax + x, ay + y);
		}
		Events.mouse(_ed.element(), "mouseup", ax + x, ay + y);
	}

	/** Runs the steps one after another, 650 ms apart: the editor tells clicks by their timing. */
	private void steps(final Command... cs) {
		delayTestFinish(30000);
		new Timer() {
			public void run() {
				// Each command runs in a later timer callback, so commands pass values on through
				// final one-element arrays rather than locals.
				cs[_step++].execute();
				if (_step == cs.length) {
					finishTest();
				} else {
					// Rescheduling from inside run keeps a single pending timer, so commands never
					// overlap.
					schedule(650);
				}
			}
		}.schedule(650);
	}

	private static String at(Point p) {
		// Scene points are fractions of the 400 by 300 editor, so a point at (0.1, 0.1333) prints
		// as 40,40.
		return Math.round(p.x() * 400) + "," + Math.round(p.y() * 300);
	}

	public void testDrawEditDeleteUndoRedo() {
		final Scene<String> s = new Scene<String>();
		_ed = new SceneEditorWidget<String>(s, true, null);
		_ed.setPosition(Position.ABSOLUTE);
		_ed.setLeft(700);
		_ed.setTop(50);
		_ed.setWidth(400);
		_ed.setHeight(300);
		RootPanel.add(_ed);
		final List<String> heard = new ArrayList<String>();
		// One-element arrays let the anonymous listeners and commands update values that the test
		// reads later.
		final int[] modified = { 0 };
		_ed.addSceneModifiedListener(new StateChangeListener() {
			public void notifyOfChangeInState() {
				modified[0]++;
			}
		});
		_ed.addSceneEditorListener(new SceneEditorListener() {
			public void modeChanged(SceneEditMode mode) {
				heard.add(mode.toString());
			}

			public void dragBegin(int x, int y, GraphicsObject target) {
				heard.add("drag");
			}

			public void dragMoveTo(int x, int y) {
			}

			public void dragEnd() {
			}

			public void setCoordinates(Point p, Graphics2D gc, GraphicsObject target) {
			}
		});
		final List<String> status = new ArrayList<String>();
		_ed.addStatusChangeListener(new StatusChangeListener() {
			public void changed(SceneEditorWidget.StatusType st, boolean set) {
				status.add(st + "=" + set);
			}
		});
		final Polygon<?>[] poly = { null };
		final Circle<?>[] circle = { null };
		steps(new Command() {
			public void execute() {
				assertEquals(400, _ed.sceneWidget().getGraphics2D().width());
				_ed.setEditMode(SceneEditMode.POLYGON);
			}
		}, new Command() {
			public void execute() {
				press(40, 40);
			}
		}, new Command() {
			public void execute() {
				press(200, 40);
			}
		}, new Command() {
			public void execute() {
				press(120, 200);
			}
		}, new Command() {
			public void execute() {
				// A press on the first vertex closes the polygon.
				press(40, 40);
			}
		}, new Command() {
			public void execute() {
				assertEquals(1, s.count());
				poly[0] = (Polygon<?>) s.get(0);
				assertFalse(poly[0].pathOnly());
				assertEquals("[40,40, 200,40, 120,200]", points(poly[0]));
				// The second vertex is dragged away.
				press(200, 40, 205, 40, 240, 80);
				assertEquals("[40,40, 240,80, 120,200]", points(poly[0]));
				_ed.setEditMode(SceneEditMode.CIRCLE);
			}
		}, new Command() {
			public void execute() {
				// A press at (300, 200) dragged 30 px to the right gives a circle of radius 30
				// centred on the press point.
				press(300, 200, 305, 200, 330, 200);
				assertEquals(2, s.count());
				circle[0] = (Circle<?>) s.get(1);
				assertEquals(30.0, circle[0].radius());
				assertEquals("300,200", at(circle[0].center()));
				// The pointer is moved over the circle first, so Backspace deletes the circle and
				// the polygon stays at index 0.
				Events.mouse(_ed.element(), "mousemove", _ed.absoluteLeft() + 300, _ed.absoluteTop() + 200);
				_ed.onKeyBackspace();
				assertEquals(1, s.count());
				assertSame(poly[0], s.get(0));
			}
		}, new Command() {
			public void execute() {
				// The three undos reverse, in turn, the circle's deletion, its creation and the
				// vertex move; the redos then replay them until only the moved polygon is left.
				_ed.undo();
				assertEquals(2, s.count());
				assertSame(circle[0], s.get(1));
				_ed.undo();
				assertEquals(1, s.count());
				_ed.undo();
				assertEquals("[40,40, 200,40, 120,200]", points(poly[0]));
				_ed.redo();
				_ed.redo();
				assertEquals("[40,40, 240,80, 120,200]", points(poly[0]));
				assertEquals(2, s.count());
				_ed.redo();
				assertEquals(1, s.count());
				_ed.redo();
				// Two mode changes come from the two setEditMode calls, and one drag each from the
				// vertex move and from drawing the circle.
				assertEquals("[POLYGON, drag, CIRCLE, drag]", heard.toString());
				assertEquals("[REDO=false, UNDO=true]", status.subList(status.size() - 2, status.size()).toString());
				// Only a lower bound on modification notices is checked, not an exact count.
				assertTrue(modified[0] >= 12);
				// Tab selects the polygon, and Delete removes it.
				_ed.onKeyTab();
				_ed.onKeyBackspace();
				assertEquals(0, s.count());
				// Clearing empties the scene and its history.
				_ed.clear();
				assertEquals(0, s.count());
				_ed.undo();
				assertEquals(0, s.count());
			}
		});
	}

	/**
	 * Formats each vertex through at, giving [40,40, 200,40, 120,200] for the triangle as first
	 * drawn.
	 */
	private static String points(Polygon<?> p) {
		List<String> ps = new ArrayList<String>();
		for (Point pt : p.points()) {
			ps.add(at(pt));
		}
		return ps.toString();
	}
}
