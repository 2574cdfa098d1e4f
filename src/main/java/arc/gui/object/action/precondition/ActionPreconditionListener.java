/*
 * Receives a precondition's outcome and a message, which may be null.
 */
package arc.gui.object.action.precondition;

public interface ActionPreconditionListener {

	public void executed(ActionPreconditionOutcome outcome, String message);
}
