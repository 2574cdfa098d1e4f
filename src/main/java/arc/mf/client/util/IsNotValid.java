package arc.mf.client.util;

/**
 * An invalid outcome with the reason for it. INSTANCE is the invalid outcome that gives no reason.
 */
public class IsNotValid implements Validity {

	/**
	 * For callers with no reason to give; reasonForIssue on it returns null.
	 */
	public static final IsNotValid INSTANCE = new IsNotValid(null);

	private String _reason;

	public IsNotValid(String reason) {
		_reason = reason;
	}

	@Override
	public boolean valid() {
		return false;
	}

	@Override
	public String reasonForIssue() {
		return _reason;
	}

	@Override
	public String toString() {
		// For example, a reason of "too short" gives "not valid: too short".
		return _reason == null ? "not valid" : "not valid: " + _reason;
	}
}
