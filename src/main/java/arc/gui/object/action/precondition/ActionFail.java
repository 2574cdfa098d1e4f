/*
 * A precondition that always fails with the given reason, at the evaluation time chosen by the
 * caller; its description is null.
 */
package arc.gui.object.action.precondition;

public class ActionFail implements ActionPrecondition {

	private EvaluatePrecondition _e;
	private String _reason;

	public ActionFail(EvaluatePrecondition evaluate, String reason) {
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
		l.executed(ActionPreconditionOutcome.FAIL, _reason);
	}
}
