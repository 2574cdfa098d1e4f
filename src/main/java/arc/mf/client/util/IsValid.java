package arc.mf.client.util;

/**
 * The valid outcome; it has no reason for issue.
 */
public class IsValid implements Validity {

	public static final IsValid INSTANCE = new IsValid();

	/**
	 * Private, so INSTANCE is the only instance.
	 */
	private IsValid() {
	}

	@Override
	public boolean valid() {
		return true;
	}

	@Override
	public String reasonForIssue() {
		return null;
	}

	@Override
	public String toString() {
		return "valid";
	}
}
