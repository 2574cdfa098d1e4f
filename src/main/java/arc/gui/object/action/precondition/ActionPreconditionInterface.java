/*
 * Runs a list of preconditions one at a time and shows each outcome in a status area, whose widget
 * serves as this component's GUI. executeNext starts the first precondition that has not run. Its
 * listener records the outcome and, unless the outcome is a failure, calls executeNext again, so a
 * failure halts the chain. Once every precondition has run, the component is marked completed and
 * its change listeners are notified.
 */
package arc.gui.object.action.precondition;

import arc.gui.InterfaceComponent;
import arc.gui.message.Status;
import arc.gui.message.StatusArea;
import arc.mf.client.util.IsNotValid;
import arc.mf.client.util.IsValid;
import arc.mf.client.util.MustBeValid;
import arc.mf.client.util.StateChangeListener;
import arc.mf.client.util.Transform;
import arc.mf.client.util.Transformer;
import arc.mf.client.util.Validity;

import com.google.gwt.user.client.ui.Widget;

import java.util.List;
import java.util.Vector;

public class ActionPreconditionInterface implements InterfaceComponent, MustBeValid {

	private class ExecutedPrecondition {
	
		private ActionPrecondition _pc;
		private ActionPreconditionOutcome _oc;
		
		public ExecutedPrecondition(ActionPrecondition pc) {
			_pc = pc;
			_oc = null;
		}
		
		public boolean executed() {
			if (_oc == null) {
				return false;
			}
			return true;
		}
		
		public String description() {
			return _pc.description();
		}
		
		public void execute() {
			// Only a precondition with no recorded outcome is run.
			if (_oc == null) {
				_pc.execute(new ActionPreconditionListener() {
					
					@Override
					public void executed(ActionPreconditionOutcome outcome, String message) {
						_oc = outcome;
						notifyOfOutcome(outcome, message);
					}
				});
			}
		}
		
		/**
		 * A precondition that has not run, or that failed, counts as unsatisfied; PASS and
		 * CONDITIONAL_PASS both count as satisfied.
		 */
		public boolean valid() {
			if (_oc == null) {
				return false;
			}
			if (_oc == ActionPreconditionOutcome.FAIL) {
				return false;
			}
			return true;
		}
		
	}
	private List<ExecutedPrecondition> _ps;
	private boolean _completed;
	private List<StateChangeListener> _listeners;

	private StatusArea _status;

	public ActionPreconditionInterface(StatusArea status, List<ActionPrecondition> preconditions) {
		_ps = Transform.transform(preconditions,new Transformer<ActionPrecondition, ExecutedPrecondition>(){

			@Override
			protected ExecutedPrecondition doTransform(ActionPrecondition pc) throws Throwable {
				return new ExecutedPrecondition(pc);
			}
			
		});
		_completed = false;
		_listeners = null;
		_status = status;
	}

	@Override
	public Widget gui() {
		return _status.gui();
	}

	public void execute() {
		executeNext();
	}

	@Override
	public Validity valid() {
		if (_ps == null) {
			return IsValid.INSTANCE;
		}
		for (ExecutedPrecondition p : _ps) {
			if (!p.valid()) {
				// Only the first unsatisfied precondition, in list order, is reported.
				return new IsNotValid("Precondition not satisfied: " + p.description());
			}
		}
		return IsValid.INSTANCE;
	}

	@Override
	public void addChangeListener(StateChangeListener listener) {
		if (_listeners == null) {
			_listeners = new Vector<StateChangeListener>(2);
		}
		_listeners.add(listener);
	}

	@Override
	public boolean changed() {
		// True only after the whole chain has run.
		if (_completed) {
			return true;
		}
		return false;
	}

	@Override
	public void removeChangeListener(StateChangeListener listener) {
		if (_listeners == null) {
			return;
		}
		_listeners.remove(listener);
	}

	private void notifyOfOutcome(ActionPreconditionOutcome outcome, String message) {
		// A failure shows an error and returns without calling executeNext, so later preconditions
		// stay unrun and valid() stays not valid.
		if (outcome.equals(ActionPreconditionOutcome.FAIL)) {
			_status.setStatus(Status.ERROR, message);
			return;
		}
		if (outcome.equals(ActionPreconditionOutcome.CONDITIONAL_PASS)) {
			_status.setStatus(Status.WARNING, message);
		} else if(message != null){
			_status.setStatus(Status.INFORMATION, message);
		} else {
			_status.clear();
		}
		executeNext();
	}

	private void executeNext() {
		for (ExecutedPrecondition p : _ps) {
			if (!p.executed()) {
				// The description is shown as busy until the outcome replaces it.
				_status.setStatus(Status.BUSY, p.description());
				p.execute();
				return;
			}
		}
		// Reached once every precondition has an outcome; with an empty list this happens on the
		// first execute call.
		_completed = true;
		if (_listeners != null) {
			for (StateChangeListener l : _listeners) {
				l.notifyOfChangeInState();
			}
		}
	}

}
