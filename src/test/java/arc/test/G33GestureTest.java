package arc.test;

import arc.gui.environment.Device;
import arc.gui.environment.OrientationChangeHandler;
import arc.gui.gesture.GestureEvent;
import arc.gui.gesture.GestureHandler;
import arc.gui.gesture.GestureRecognizer;
import arc.gui.gesture.GestureRegistration;
import arc.gui.gesture.GestureType;
import arc.gui.gesture.RegistrationStatus;
import arc.gui.gwt.widget.BaseWidget;
import arc.gui.gwt.widget.label.Label;

import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.Timer;

import java.util.ArrayList;
import java.util.List;

public class G33GestureTest extends ArcTestCase {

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

	private static void tap(BaseWidget w) {
		int x = w.absoluteLeft() + 10, y = w.absoluteTop() + 10;
		Events.pointer(w.element(), "pointerdown", x, y);
		Events.pointer(w.element(), "pointerup", x, y);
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
		new Timer() {
			public void run() {
				// Waits for hammer.js to load from the module's resources.
				if (gr.status() != RegistrationStatus.REGISTERED) {
					return;
				}
				cancel();
				assertEquals(GWT.getModuleBaseURL() + "resources/js/hammer.min.js", hammerUrl());
				tap(w);
				assertEquals("[SINGLE_TAP@" + (w.absoluteLeft() + 10) + ",0,0]", taps.toString());
				gr.unregister();
				tap(w);
				assertEquals(1, taps.size());
				finishTest();
			}
		}.scheduleRepeating(100);
	}

	public void testDeviceTypeAndOrientation() {
		assertEquals(Device.Type.DESKTOP, Device.type());
		assertTrue(Device.isDesktop());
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
}
