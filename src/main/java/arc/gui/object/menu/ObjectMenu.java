/*
 * A menu of object actions that reruns each action's before-interaction preconditions just before
 * it shows, but only when it is dirty. It is dirty on creation, after an action is added, and
 * after the watched object reference changes. Each entry is disabled, re-enabled on a pass, and
 * soft-disabled with a reason on failure.
 */
package arc.gui.object.menu;

import arc.gui.image.Image;
import arc.gui.menu.Entry;
import arc.gui.menu.Menu;
import arc.gui.object.action.ActionInterface;
import arc.gui.object.action.ActionInterfaceEntry;
import arc.gui.object.action.precondition.ActionPrecondition;
import arc.gui.object.action.precondition.ActionPreconditionListener;
import arc.gui.object.action.precondition.ActionPreconditionOutcome;
import arc.mf.client.util.Mutable;
import arc.mf.client.util.StateChangeListener;
import arc.mf.object.ObjectRef;

import java.util.List;

public class ObjectMenu<T> extends Menu {

	/**
	 * True when preconditions must be rerun on the next show.
	 */
	private boolean _dirty;

	public ObjectMenu(ObjectRef<T> o) {
		super(o.referentTypeName());
		_dirty = true;
	}

	public ObjectMenu(String label) {
		super(label);
		_dirty = true;
	}
	
	public ObjectMenu(String label, Mutable<ObjectRef<T>> o) {
		super(label);
		_dirty = true;
		// A different referenced object can change which actions are allowed, so the next show
		// reruns the checks.
		o.addChangeListener(new StateChangeListener() {

			@Override
			public void notifyOfChangeInState() {
				_dirty = true;
			}
		});
	}



	public void add(ActionInterface<T> ai) {

		ActionInterfaceEntry ae = new ActionInterfaceEntry(ai);

		add(ae);

		// Preconditions of the new action are evaluated on the next show.
		_dirty = true;
	}

	public void add(Image icon, ActionInterface<T> ai) {

		ActionInterfaceEntry ae = new ActionInterfaceEntry(icon, ai);

		add(ae);

		// Preconditions of the new action are evaluated on the next show.
		_dirty = true;
	}

	
	/**
	 * Runs the 'before interaction' preconditions of each action entry if the
	 * menu has changed since it was last shown.
	 */
	@Override
	public void preShow() {
		if (_dirty) {
			// The flag is cleared before the checks run, so a change that arrives during the run
			// still marks the menu for another pass.
			_dirty = false;
			executeAllPreconditions();
		}
	}

	private void executeAllPreconditions() {
		List<Entry> es = entries();
		if (es != null) {
			for (Entry e : es) {
				if (e instanceof ActionInterfaceEntry) {
					ActionInterfaceEntry ae = (ActionInterfaceEntry) e;
					@SuppressWarnings("unchecked")
					ActionInterface<T> ai = (ActionInterface<T>) ae.action();
					executePreconditions(ai, ae);
				}
			}
		}
	}

	private void executePreconditions(final ActionInterface<T> ai, final ActionInterfaceEntry ae) {
		List<ActionPrecondition> ps = ai.beforeInteractionPreconditions();
		if (ps == null) {
			return;
		}
		// The entry stays disabled until a precondition answers; with an empty list it stays
		// disabled.
		ae.disable();
		for (ActionPrecondition p : ps) {
			p.execute(new ActionPreconditionListener() {

				@Override
				public void executed(ActionPreconditionOutcome outcome, String message) {
					if (outcome.equals(ActionPreconditionOutcome.PASS)) {
						// A pass does not lift an earlier soft disable, so one failing
						// precondition keeps the entry off.
						if(!ae.softDisabled()) {
							ae.enable();
						}
					} else if (outcome.equals(ActionPreconditionOutcome.CONDITIONAL_PASS)) {
						if(!ae.softDisabled()) {
							ae.enable();
						}
					} else {
						String reason = ae.disabledReason();
						if(reason != null) {
							// Failure reasons accumulate: an entry already soft-disabled for A
							// that then fails with B gets the reason "A AND B".
							message = reason + " AND " + message;
						}						
						ae.softDisable(message);
					}
				}
			});
		}

	}

}
