package arc.mf.client.util;

/**
 * An action that supplies its own substitute to run while it is disabled for the given reason.
 */
public interface CanBeDisabledAction {

	/**
	 * The returned action runs in place of this one while it is disabled.
	 */
	public Action disabledAction(String reason);
}
