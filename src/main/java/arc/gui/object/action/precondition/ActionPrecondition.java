/*
 * A check run for an action, reporting its outcome through a listener.
 */
package arc.gui.object.action.precondition;

public interface ActionPrecondition {

	public EvaluatePrecondition evaluate();
	public String description();
	public void execute(ActionPreconditionListener l);
}
