/*
 * Drives an Animation on a repeating GWT Timer, calling it every period milliseconds with a fixed
 * distance until it returns false. It then cancels the timer and notifies the optional listener.
 * The defaults are 100 ms and a distance of 1.
 */
package arc.gui.gwt.graphics.animation;

import com.google.gwt.user.client.Timer;

/**
 * An animator. Essentially, this wraps a timer, deciding when the
 * animation is complete.
 */
public class Animator {

	private int _period;
	private int _distance;
	
	public Animator() {
		this(100, 1);
	}
	
	public Animator(int period) {
		this(period, 1);
	}
	
	public Animator(int period, int distance) {
		_period = period;
		_distance = distance;
	}
	
	public Timer execute(final Animation a) {
		return execute(a, null);
	}
	
	public Timer execute(final Animation a, final AnimationListener al) {
		if (al != null) {
			al.started();
		}
		Timer t = new Timer() {
			
			public void run() {
				if (!a.execute(_distance)) {
					this.cancel();
					if (al != null) {
						al.finished();
					}
				}
			}
		};
		t.scheduleRepeating(_period);
		return t;
	}
}
