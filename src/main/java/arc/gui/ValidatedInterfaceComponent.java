package arc.gui;

import arc.mf.client.util.IsValid;
import arc.mf.client.util.MustBeValid;
import arc.mf.client.util.StateChangeListener;
import arc.mf.client.util.Validity;

import java.util.ArrayList;
import java.util.List;

/**
 * An interface component that is valid only while every part added with addMustBeValid is valid.
 * Change listeners are told each time one of those parts changes state, so that a dialog, for
 * example, can enable its action only while the component is valid.
 */
public abstract class ValidatedInterfaceComponent implements InterfaceComponent {

	/**
	 * Both lists are created on first use; null means nothing has been added yet.
	 */
	private List<MustBeValid> _mbvs;
	private List<StateChangeListener> _listeners;

	/**
	 * Adds a part that must be valid for this component to be valid.
	 */
	protected void addMustBeValid(MustBeValid mbv) {
		if (_mbvs == null) {
			_mbvs = new ArrayList<MustBeValid>();
		}
		// Adding the same part twice checks it twice and passes on each of its changes twice.
		_mbvs.add(mbv);
		mbv.addChangeListener(new StateChangeListener() {

			@Override
			public void notifyOfChangeInState() {
				notifyOfChange();
			}
		});
	}

	/**
	 * The validity of the first part that is not valid, or valid when all parts are (or there are
	 * none).
	 */
	public Validity valid() {
		if (_mbvs != null) {
			// Parts are checked in the order they were added, so the first invalid one gives the
			// reason.
			for (MustBeValid mbv : _mbvs) {
				Validity v = mbv.valid();
				if (!v.valid()) {
					return v;
				}
			}
		}
		return IsValid.INSTANCE;
	}

	public void addChangeListener(StateChangeListener l) {
		if (_listeners == null) {
			_listeners = new ArrayList<StateChangeListener>();
		}
		_listeners.add(l);
	}

	/**
	 * Listeners receive no state; they call valid() to learn the current one.
	 */
	private void notifyOfChange() {
		if (_listeners == null) {
			return;
		}
		for (StateChangeListener l : _listeners) {
			l.notifyOfChangeInState();
		}
	}

}
