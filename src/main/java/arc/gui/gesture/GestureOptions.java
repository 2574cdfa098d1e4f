/*
 * Mutable per-registration gesture settings. GestureRecognizer uses its global instance when an
 * add call passes null. Every flag starts false, the threshold at 10 and the duration at null.
 */
package arc.gui.gesture;

public class GestureOptions {
	
	private boolean _dragLockToAxis;
	private boolean _preventMouseEvents;
	private boolean _preventDefault;
	private boolean _dragBlockVertical;
	private boolean _dragBlockHorizontal;
	
	/**
	 * Movement threshold, passed through unchanged to the registration; it is 10 unless
	 * setThreshold is called.
	 */
	private int _threshold = 10;

	/**
	 * Press time in milliseconds; null leaves the gesture library's default.
	 */
	private Double _duration;
	
	public GestureOptions() {
		_dragLockToAxis = false;
		_preventMouseEvents = false;
	}
	
	public boolean dragLockToAxis() {
		return _dragLockToAxis;
	}
	public void setDragLockToAxis(boolean val) {
		_dragLockToAxis = val;
	}


	public boolean preventMouseEvents() {
		return _preventMouseEvents;
	}
	public void setPreventMouseEvents(boolean val) {
		_preventMouseEvents = val;
	}	
	
	public boolean preventDefault() {
		return _preventDefault;
	}
	
	public void setPreventDefault(boolean b) {
		_preventDefault = b;
	}
	
	public boolean dragBlockVertical() {
		return _dragBlockVertical;
	}
	
	public void setDragBlockVertical(boolean b) {
		_dragBlockVertical = b;
	}

	public boolean dragBlockHorizontal() {
		return _dragBlockHorizontal;
	}
	public void setDragBlockHorizontal(boolean b) {
		_dragBlockHorizontal = b;
	}
	
	public void setThreshold(int th){
		_threshold = th;
	}
	
	public Double duration() {
		return _duration;
	}

	public void setDuration(Double duration) {
		_duration = duration;
	}

	public int threshold(){
		return _threshold;
	}
}
