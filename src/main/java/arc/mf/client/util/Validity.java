package arc.mf.client.util;

/**
 * The outcome of a validity check, with the reason when it is not valid.
 */
public interface Validity {

	/**
	 * Test this rather than the class of the result.
	 */
	public boolean valid();

	/**
	 * Why the check failed; null when valid or when no reason was given.
	 */
	public String reasonForIssue();
}
