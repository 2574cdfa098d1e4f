/*
 * Holds one CSS transition's property, duration in seconds, timing function and delay; toCSS
 * renders only the duration, timing and delay and leaves the property out.
 */
package arc.gui.gwt.style;

public class Transition {

	private String _property;

	private double _duration;

	private TimingFunction _timing;

	public enum TimingFunction {
		EASE("ease"), EASE_IN("ease-in"), EASE_OUT("ease-out"), EASE_IN_OUT(
				"ease-in-out"), LINEAR("linear");

		private String _cssName;

		TimingFunction(String cssName) {
			_cssName = cssName;
		}

		public String cssName() {
			return _cssName;
		}
	}

	/**
	 * Integer.MIN_VALUE means no delay; the shorter constructors pass 0, so their CSS still ends
	 * in " 0s", e.g. a duration of 0.5 with EASE gives "0.5s ease 0s".
	 */
	private int _delay = Integer.MIN_VALUE;

	public Transition(String property, double duration, TimingFunction timing,
			int delay) {
		_property = property;
		_duration = duration;
		_timing = timing;
		_delay = delay;
	}

	public Transition(String property, double duration, TimingFunction timing) {
		this(property, duration, timing, 0);
	}

	public Transition(String property, double duration) {
		this(property, duration, TimingFunction.EASE, 0);
	}

	public String toCSS() {
		return _duration + "s " + _timing.cssName()
				+ (_delay != Integer.MIN_VALUE ? " " + _delay + "s" : "");

	}

}
