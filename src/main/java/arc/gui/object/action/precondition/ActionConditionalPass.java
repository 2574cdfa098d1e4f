/*
 * A precondition that always reports a conditional pass carrying the given reason, at the
 * evaluation time chosen by the caller; its description is null.
 */
package arc.gui.object.action.precondition;

public class ActionConditionalPass implements ActionPrecondition {

	private EvaluatePrecondition _e;
	private String _reason;

	public ActionConditionalPass(EvaluatePrecondition evaluate, String reason) {
		_e = evaluate;
		_reason = reason;
	}
	
	@Override
	public String description() {
		return null;
	}

	@Override
	public EvaluatePrecondition evaluate() {
		return _e;
	}

	@Override
	public void execute(ActionPreconditionListener l) {
		l.executed(ActionPreconditionOutcome.CONDITIONAL_PASS, _reason);
	}
}
