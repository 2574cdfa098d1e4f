/*
 * Checks the animation classes: an Animator stepping a PathTracer that moves a label along a
 * straight path, a TimedAnimation that keeps stepping until its time has passed, and CSS
 * transforms set on a widget. The first two finish asynchronously, and their assertions sit in the
 * listener's finished callback.
 */
package arc.test;

import arc.gui.gwt.graphics.Point;
import arc.gui.gwt.graphics.animation.Animation;
import arc.gui.gwt.graphics.animation.AnimationListener;
import arc.gui.gwt.graphics.animation.Animator;
import arc.gui.gwt.graphics.animation.Moveable;
import arc.gui.gwt.graphics.animation.PathTracer;
import arc.gui.gwt.graphics.animation.TimedAnimation;
import arc.gui.gwt.graphics.animation.path.LinearPath;
import arc.gui.gwt.widget.label.Label;
import arc.gui.gwt.widget.panel.RootPanel;
import arc.gui.gwt.widget.transform.Rotate;
import arc.gui.gwt.widget.transform.Scale;
import arc.gui.gwt.widget.transform.Translate;

import com.google.gwt.dom.client.Style.Position;

import java.util.ArrayList;
import java.util.List;

public class G32AnimationTest extends ArcTestCase {

	public void testWidgetMovesAlongPath() {
		final Label w = new Label("moving");
		w.setPosition(Position.ABSOLUTE);
		w.setLeft(10);
		w.setTop(10);
		RootPanel.add(w);
		final List<Point> visited = new ArrayList<Point>();
		Moveable m = new Moveable() {
			public Point position() {
				return new Point(w.left(), w.top());
			}

			// Each move is recorded and applied to the label, so its final style shows the last
			// point of the path.
			public void moveTo(Point p) {
				visited.add(p);
				w.setLeft(p.x());
				w.setTop(p.y());
			}
		};
		delayTestFinish(5000);
		final List<String> calls = new ArrayList<String>();
		// With these arguments the tracer makes three moves, the first to x 50 and the last to the
		// path's end at 110.
		new Animator(10, 40).execute(new PathTracer(m, new LinearPath(new Point(10, 10), new Point(110, 10))),
				new AnimationListener() {
					public void started() {
						calls.add("started");
					}

					public void finished() {
						assertEquals("[started]", calls.toString());
						assertEquals(3, visited.size());
						assertEquals(50, visited.get(0).x());
						assertEquals("110px", w.element().getStyle().getLeft());
						assertEquals("10px", w.element().getStyle().getTop());
						RootPanel.remove(w);
						finishTest();
					}
				});
		// started is called before the first step.
		assertEquals("[started]", calls.toString());
	}

	public void testTimedAnimationRunsForItsTime() {
		delayTestFinish(5000);
		final int[] steps = { 0 };
		final long start = System.currentTimeMillis();
		// The inner animation returns true and is given 1.0 on every step; the finished callback
		// checks that at least 200 ms passed and that it stepped more than once.
		new Animator(10).execute(new TimedAnimation(200, new Animation() {
			public boolean execute(double d) {
				steps[0]++;
				assertEquals(1.0, d);
				return true;
			}
		}), new AnimationListener() {
			public void started() {
			}

			public void finished() {
				assertTrue(System.currentTimeMillis() - start >= 200);
				assertTrue(steps[0] > 1);
				finishTest();
			}
		});
	}

	public void testTransformSetsCssTransform() {
		Label w = new Label("turned");
		RootPanel.add(w);
		w.transform(new Rotate(90.5), new Scale(1.5), new Translate(10, -5));
		// Spaces are removed so that the check does not depend on how the style attribute is
		// spaced.
		String css = w.element().getAttribute("style").replace(" ", "");
		// The transforms appear in the order given, with degrees for the rotation and px for the
		// translation.
		assertTrue(css, css.contains("transform:rotate(90.5deg)scale(1.5)translate(10px,-5px)"));
		assertTrue(css, css.contains("transform-origin:0px0px"));
		RootPanel.remove(w);
	}
}
