package arc.test;

import arc.gui.environment.Device;
import arc.gui.environment.OrientationChangeHandler;
import arc.gui.gesture.GestureEvent;
import arc.gui.gesture.GestureHandler;
import arc.gui.gesture.GestureOptions;
import arc.gui.gesture.GestureRecognizer;
import arc.gui.gesture.GestureRegistration;
import arc.gui.gesture.GestureType;
import arc.gui.gesture.RegistrationStatus;
import arc.gui.gwt.widget.BaseWidget;
import arc.gui.gwt.widget.label.Label;
import arc.gui.gwt.widget.panel.RootPanel;

import com.google.gwt.core.client.GWT;
import com.google.gwt.dom.client.Element;
import com.google.gwt.user.client.Command;
import com.google.gwt.user.client.Timer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class G33GestureTest extends ArcTestCase {

	/**
	 * Device reads window.orientation, so setting it here acts as turning the device.
	 */
	private static native void setOrientation(int o) /*-{
		$wnd.orientation = o;
	}-*/;

	/** The URL of the hammer.js script on the page. */
	private static native String hammerUrl() /*-{
		var ss = $doc.getElementsByTagName('script');
		for (var i = 0; i < ss.length; i++) {
			if (ss[i].src.indexOf('hammer') != -1) {
				return ss[i].src;
			}
		}
		return null;
	}-*/;

	private static Fire.Check registered(final GestureRegistration gr) {
		return new Fire.Check() {
			public boolean done() {
				return gr.status() == RegistrationStatus.REGISTERED;
			}
		};
	}

	private static void tap(BaseWidget w) {
		// 10 px in from the widget's top-left so the pointer lands on it.
		int x = w.absoluteLeft() + 10, y = w.absoluteTop() + 10;
		Events.pointer(w.element(), "pointerdown", "mouse", 1, x, y);
		Events.pointer(w.element(), "pointerup", "mouse", 1, x, y);
	}

	public void testTapHandlerIsCalled() {
		final Label w = G26DragAndDropTest.place("tap me", 500, 300);
		final List<String> taps = new ArrayList<String>();
		// This browser has no touch events, so BaseWidget.enableTouchGestureSupport refuses; its
		// recognizer is the one it would have made.
		try {
			w.enableTouchGestureSupport();
			fail();
		} catch (RuntimeException e) {
			assertFalse(BaseWidget.touchSupported());
		}
		final GestureRegistration gr = GestureRecognizer.forWidget(w, null).addTapHandler(new GestureHandler() {
			public void onGesture(GestureEvent g) {
				g.preventDefault();
				g.stopPropagation();
				taps.add(g.eventType() + "@" + (int) g.centerX() + "," + (int) g.deltaX() + "," + (int) g.deltaY());
			}
		}, null);
		assertEquals(GestureType.SINGLE_TAP, gr.gesture());
		delayTestFinish(20000);
		// Waits for hammer.js to load from the module's resources.
		Fire.when(registered(gr), new Command() {
			public void execute() {
				assertEquals(GWT.getModuleBaseURL() + "resources/js/hammer.min.js", hammerUrl());
				tap(w);
				// A press and release at one point: both deltas are 0, and centerX is the x of the
				// tap.
				assertEquals("[SINGLE_TAP@" + (w.absoluteLeft() + 10) + ",0,0]", taps.toString());
				gr.unregister();
				// After unregister the same tap reaches no handler, so the list keeps one entry.
				tap(w);
				assertEquals(1, taps.size());
				RootPanel.remove(w);
				finishTest();
			}
		});
	}

	public void testDeviceTypeAndOrientation() {
		assertEquals(Device.Type.DESKTOP, Device.type());
		assertTrue(Device.isDesktop());
		// On a desktop, scale leaves the value unchanged.
		assertEquals(10, Device.scale(10));
		// The device is turned: window.orientation follows it.
		setOrientation(0);
		assertEquals(Device.Orientation.PORTRAIT, Device.orientation());
		final List<Device.Orientation> seen = new ArrayList<Device.Orientation>();
		Device.addOrientationChangeHandler(new OrientationChangeHandler() {
			public void orientationChangedTo(Device.Orientation o) {
				seen.add(o);
			}
		});
		setOrientation(90);
		delayTestFinish(5000);
		// This browser has no orientationchange event, so orientation is polled: the one turn is
		// told once.
		new Timer() {
			public void run() {
				assertEquals("[LANDSCAPE]", seen.toString());
				assertTrue(Device.isLandscape());
				finishTest();
			}
		}.schedule(1000);
	}

	public void testGesturesReachTheirHandlers() {
		final Label w = new Label("gestures");
		final Set<GestureType> seen = new TreeSet<GestureType>();
		GestureHandler h = new GestureHandler() {
			public void onGesture(GestureEvent g) {
				seen.add(g.eventType());
			}
		};
		GestureOptions o = new GestureOptions();
		// Holds longer than these 50 ms count as a hold; the last press below lasts 200 ms.
		o.setDuration(50.0);
		GestureRecognizer r = GestureRecognizer.forWidget(w, o);
		// A fixed-size list of nine registrations; only the first is awaited.
		final List<GestureRegistration> grs = Arrays.asList(r.addHoldHandler(h, null),
				r.addDragHandler(h, null), r.addDragStartHandler(h, null), r.addDragDownHandler(h, null),
				r.addDragEndHandler(h, null), r.addPinchHandler(h, null), r.addTransformHandler(h, null),
				r.addTouchHandler(h, null), r.addReleaseHandler(h, null));
		// Unregistered while it waits for the widget to be attached: it stays cancelled.
		final GestureRegistration cancelled = r.addTapHandler(h, null);
		cancelled.unregister();
		RootPanel.add(w);
		// Attaching the widget does not revive the cancelled registration.
		assertEquals(RegistrationStatus.CANCELLED, cancelled.status());
		final Element e = w.element();
		delayTestFinish(20000);
		Fire.when(registered(grs.get(0)), new Command() {
			public void execute() {
				// A tap (press and release), then a press held for the drag.
				Events.pointer(e, "pointerdown", "touch", 1, 10, 10);
				Events.pointer(e, "pointerup", "touch", 1, 10, 10);
				Events.pointer(e, "pointerdown", "touch", 1, 10, 10);
				// hammer.js takes a move's direction from inputs over 25 ms apart, so the drag
				// moves come 30 ms after the press: the drag starts at the first move.
				new Timer() {
					public void run() {
						Events.pointer(e, "pointermove", "touch", 1, 10, 40);
						Events.pointer(e, "pointermove", "touch", 1, 10, 60);
						Events.pointer(e, "pointerup", "touch", 1, 10, 60);
						// Two touches: pointer 2 moves from x 50 to 100 while pointer 1 stays at
						// 10, so the spread grows from 40 to 90 px for pinch and transform.
						Events.pointer(e, "pointerdown", "touch", 1, 10, 10);
						Events.pointer(e, "pointerdown", "touch", 2, 50, 10);
						Events.pointer(e, "pointermove", "touch", 2, 80, 10);
						Events.pointer(e, "pointermove", "touch", 2, 100, 10);
						Events.pointer(e, "pointerup", "touch", 2, 100, 10);
						Events.pointer(e, "pointerup", "touch", 1, 10, 10);
						Events.pointer(e, "pointerdown", "touch", 1, 10, 10);
						new Timer() {
							public void run() {
								// Held longer than the 50 ms the options give.
								Events.pointer(e, "pointerup", "touch", 1, 10, 10);
								// The tap reached no handler: its registration was cancelled.
								assertEquals("[HOLD, DRAG, DRAG_START, DRAG_END, DRAG_DOWN, TRANSFORM, PINCH, TOUCH, RELEASE]", seen.toString());
								assertEquals(RegistrationStatus.CANCELLED, cancelled.status());
								for (GestureRegistration gr : grs) {
									gr.unregister();
								}
								RootPanel.remove(w);
								finishTest();
							}
						}.schedule(200);
					}
				}.schedule(30);
			}
		});
	}
}
