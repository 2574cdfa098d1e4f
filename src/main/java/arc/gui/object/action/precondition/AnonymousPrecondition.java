/*
 * A base for preconditions that have a fixed description and a subclass-defined check; they are
 * always evaluated before interaction.
 */
package arc.gui.object.action.precondition;

public abstract class AnonymousPrecondition implements ActionPrecondition { 

	private String _description;
	
	public AnonymousPrecondition(String description) {
		_description = description;
	}

	@Override
	public EvaluatePrecondition evaluate() {
		return EvaluatePrecondition.BEFORE_INTERACTION;
	}

	@Override
	public String description() {
		return _description;
	}
	
	@Override
	public abstract void execute(ActionPreconditionListener l);
}
