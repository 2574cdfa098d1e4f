package arc.mf.client.util;

import com.google.gwt.core.client.Scheduler;
import com.google.gwt.core.client.Scheduler.ScheduledCommand;
import com.google.gwt.user.client.Timer;

/**
 * Runs code later in the browser's event loop.
 */
public class Execute {

	/**
	 * Runs the code once the current event has been handled, before the browser renders.
	 */
	public static void async(final Runnable r) {
		// Deferred commands run after the current browser event has been handled, so the caller's
		// code finishes first.
		Scheduler.get().scheduleDeferred(new ScheduledCommand() {
			@Override
			public void execute() {
				// An exception thrown here reaches the scheduler, not the caller of async.
				r.run();
			}
		});
	}

	/**
	 * Runs the code once after the delay (in milliseconds). The returned timer cancels it.
	 */
	public static Timer later(int delay, final Runnable r) {
		Timer t = new Timer() {
			@Override
			public void run() {
				r.run();
			}
		};
		// Fires once. Calling cancel on the returned timer before then stops the run.
		t.schedule(delay);
		return t;
	}
}
