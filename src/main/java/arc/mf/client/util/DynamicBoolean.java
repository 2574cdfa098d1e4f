package arc.mf.client.util;

/**
 * A boolean carried as an object, e.g. whether an event subscription descends into children.
 */
public enum DynamicBoolean {
	TRUE, FALSE;

	/**
	 * True only for the TRUE constant; FALSE is the sole other value.
	 */
	public boolean isTrue() {
		return this == TRUE;
	}
}
