/*
 * Holds one wizard step: its title, description, content widget and current validity, and reports
 * changes to registered WizardPageListeners. Validity starts valid and can be set with setValid,
 * or tracked when the content is a MustBeValid through a change listener that copies its valid()
 * into the page. Replacing the content with setInterface or setWidget detaches the old interface's
 * listener and announces the new widget. Subclasses override enter, exit and execute to act when
 * the wizard shows the page, leaves it or finishes.
 */
package arc.gui.gwt.widget.wizard;

import arc.gui.InterfaceComponent;
import arc.mf.client.future.CompletedFuture;
import arc.mf.client.future.Future;
import arc.mf.client.util.IsValid;
import arc.mf.client.util.MustBeValid;
import arc.mf.client.util.StateChangeListener;
import arc.mf.client.util.Validity;

import com.google.gwt.user.client.ui.Widget;

import java.util.ArrayList;
import java.util.List;

public class WizardPage {

	private String _title;
	private String _description;
	private InterfaceComponent _ic;
	/**
	 * Listener attached to the current interface component, kept so removeInterfaceListener can
	 * detach it.
	 */
	private StateChangeListener _cl;
	private Widget _w;
	private Validity _valid;
	private List<WizardPageListener> _listeners;

	/**
	 * Use setWidget or setInterface to set the widget content.
	 */
	public WizardPage(String title, String description) {
		this(title, description, (Widget) null);
	}

	public WizardPage(String title, String description, InterfaceComponent ic) {
		// ic must not be null, since gui() is called on it before _ic is set.
		this(title, description, ic.gui());
		_ic = ic;
		_cl = null;
		addInterfaceListener(ic);
	}

	public WizardPage(String title, String description, Widget w) {
		_title = title;
		_description = description;
		_ic = null;
		_cl = null;
		_w = w;
		// start as valid.
		_valid = IsValid.INSTANCE;
		_listeners = null;
	}

	public String title() {
		return _title;
	}

	public String description() {
		return _description;
	}

	public Widget widget() {
		return _w;
	}

	public Validity valid() {
		return _valid;
	}

	/**
	 * Notifies listeners on every call, even when the validity did not change.
	 */
	public void setValid(Validity v) {
		_valid = v;
		notifyOfChange();
	}

	public void addListener(WizardPageListener l) {
		if (_listeners == null) {
			_listeners = new ArrayList<WizardPageListener>(2);
		}
		_listeners.add(l);
	}

	public void removeListener(WizardPageListener l) {
		if (_listeners == null) {
			return;
		}
		_listeners.remove(l);
	}

	private void notifyOfChange() {
		if (_listeners == null) {
			return;
		}
		for (WizardPageListener l : _listeners) {
			l.changeOfState(this);
		}
	}

	protected void setInterface(InterfaceComponent ic) {
		// ic must not be null, since gui() is called on it.
		removeInterfaceListener(_ic);
		_ic = ic;
		_w = ic.gui();
		addInterfaceListener(ic);
		notifyOfWidget();
	}

	private void addInterfaceListener(final InterfaceComponent ic) {
		if (ic instanceof MustBeValid) {
			final MustBeValid mbv = (MustBeValid) ic;
			_cl = new StateChangeListener() {

				@Override
				public void notifyOfChangeInState() {
					setValid(mbv.valid());
				}
			};
			mbv.addChangeListener(_cl);
			// initial
			setValid(mbv.valid());
		}
	}

	private void removeInterfaceListener(final InterfaceComponent ic) {
		if (ic == null) {
			return;
		}
		if (ic instanceof MustBeValid) {
			final MustBeValid mbv = (MustBeValid) ic;
			mbv.removeChangeListener(_cl);
			_cl = null;
		}
	}

	protected void setWidget(Widget w) {
		removeInterfaceListener(_ic);
		_ic = null;
		_w = w;
		if (w instanceof MustBeValid) {
			final MustBeValid mbv = (MustBeValid) w;
			mbv.addChangeListener(new StateChangeListener() {

				@Override
				public void notifyOfChangeInState() {
					setValid(mbv.valid());
				}
			});
			// initial
			setValid(mbv.valid());
		}
		notifyOfWidget();
	}

	private void notifyOfWidget() {
		if (_listeners == null) {
			return;
		}
		for (WizardPageListener l : _listeners) {
			l.changeOfWidget(this);
		}
	}

	/**
	 * Called when the page is being viewed.
	 */
	protected void enter(Wizard w) {
		// to be overriden
	}

	/**
	 * Called when the page is being exited.
	 */
	protected void exit(Wizard w) {
		// to be overridden
	}

	/**
	 * Called when the wizard is being executed at the end.
	 */
	protected Future execute(Wizard w) {
		// A completed future lets a page with nothing to do finish at once.
		return new CompletedFuture();
	}
}
