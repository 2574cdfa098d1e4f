package arc.gui.object.action.precondition;

/**
 * The outcome of checking an action precondition: the action may go ahead, may go ahead with a
 * warning, or must not go ahead.
 */
public enum ActionPreconditionOutcome {
	/**
	 * Listed from most to least permissive, so the order reads as severity.
	 */
	PASS, CONDITIONAL_PASS, FAIL
}
