/*
 * Passes when the referenced service reports that it can execute, and otherwise fails with a
 * message naming the service by its label or name; evaluated before interaction.
 */
package arc.gui.object.action.precondition;

import arc.mf.model.service.ServiceRef;

public class ServiceExecutePrecondition implements ActionPrecondition {

	private ServiceRef _service;

	public ServiceExecutePrecondition(ServiceRef service) {
		_service = service;
	}

	@Override
	public EvaluatePrecondition evaluate() {
		return EvaluatePrecondition.BEFORE_INTERACTION;
	}

	@Override
	public String description() {
		return "Check can execute: " + _service.labelOrName();
	}

	@Override
	public void execute(ActionPreconditionListener l) {
		if (_service.canExecute()) {
			l.executed(ActionPreconditionOutcome.PASS, null);
		} else {
			// For a service labelled Export, the message reads "Not permitted to execute Export".
			l.executed(ActionPreconditionOutcome.FAIL,"Not permitted to execute "+_service.labelOrName());
		}
	}
}
