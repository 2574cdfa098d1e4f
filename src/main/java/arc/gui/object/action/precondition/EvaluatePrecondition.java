package arc.gui.object.action.precondition;

/**
 * When a precondition is checked: before the user interacts with the action (for example, to
 * enable a menu entry), or during the interaction (in the action's dialog).
 */
public enum EvaluatePrecondition {
	BEFORE_INTERACTION, DURING_INTERACTION;

	/**
	 * Convenience tests; a value is exactly one of the two, never both.
	 */
	public boolean beforeInteraction() {
		return this == BEFORE_INTERACTION;
	}

	public boolean duringInteraction() {
		return this == DURING_INTERACTION;
	}
}
