package arc.gui.gwt.graphics.animation;

/**
 * A timer that runs over a period of actual time.
 * 
 */

public class TimedAnimation implements Animation {

	private Animation _a;
	
	private long _start;
	
	private long _duration;
	
	public TimedAnimation(long milliSec, Animation a) {
		_a = a;
		_start = -1;
		_duration = milliSec;
	}
	
	/**
	 * The clock starts on the first call, not at construction.
	 */
	public boolean execute(double d) {
		if (_start == -1) {
			_start = System.currentTimeMillis();
		}
		// do the work
		_a.execute(d);
		// now test for completion
		long now = System.currentTimeMillis();
		if ((now - _start) >= _duration){
			// time is up, the animation is complete
			return false;
		}
		return true;
	}

}
