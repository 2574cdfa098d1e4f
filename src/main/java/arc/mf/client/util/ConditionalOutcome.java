package arc.mf.client.util;

/**
 * Whether something may be done, with the reason given when it may not.
 */
public class ConditionalOutcome {

	/**
	 * Never changed after construction.
	 */
	private boolean _satisfied;
	private String _reason;

	public ConditionalOutcome(boolean satisfied, String reason) {
		_satisfied = satisfied;
		_reason = reason;
	}

	public boolean satisfied() {
		return _satisfied;
	}

	/**
	 * The reason given for the outcome; may be null.
	 */
	public String reason() {
		return _reason;
	}
}
