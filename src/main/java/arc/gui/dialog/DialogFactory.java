package arc.gui.dialog;

import arc.gui.InterfaceComponent;
import arc.gui.ValidatedInterfaceComponent;
import arc.gui.window.Window;
import arc.mf.client.util.MustBeValid;
import arc.mf.client.util.StateChangeListener;
import arc.mf.client.util.Validity;

/**
 * Creates dialogs showing an interface component, through the toolkit's dialog factory. The
 * action of the dialog is enabled while the component is valid (when it is a
 * ValidatedInterfaceComponent or MustBeValid), otherwise at once. The dialogs are created hidden:
 * call show() to display them.
 */
public class DialogFactory {

	/**
	 * All dialogs come from the GWT toolkit's factory; this class only adds the tracking of
	 * validity.
	 */
	private static final DialogFactoryImpl _factory = new arc.gui.gwt.widget.dialog.DialogFactory();

	public static Dialog create(Window owner, String title, String okButton, InterfaceComponent ic,
			int width, int height, boolean modal, DialogCallback dcb) {
		return track(_factory.create(owner, title, okButton, gui(ic), width, height, modal, dcb), ic);
	}

	public static Dialog create(Window owner, String title, String okButton, String cancelButton,
			InterfaceComponent ic, int width, int height, boolean modal, DialogCallback dcb) {
		return track(_factory.create(owner, title, okButton, cancelButton, gui(ic), width, height,
				modal, dcb), ic);
	}

	/**
	 * A null component passes null content, and its dialog's action is enabled at once.
	 */
	private static Object gui(InterfaceComponent ic) {
		return ic == null ? null : ic.gui();
	}

	/**
	 * Keeps the dialog's action enabled only while the component is valid.
	 */
	private static Dialog track(final Dialog d, InterfaceComponent ic) {
		// Checked first: a component that is both kinds is tracked only as a
		// ValidatedInterfaceComponent.
		if (ic instanceof ValidatedInterfaceComponent) {
			final ValidatedInterfaceComponent vic = (ValidatedInterfaceComponent) ic;
			vic.addChangeListener(new StateChangeListener() {

				@Override
				public void notifyOfChangeInState() {
					enableAction(d, vic.valid());
				}
			});
			// Sets the starting state, since the listener only hears of later changes.
			enableAction(d, vic.valid());
		} else if (ic instanceof MustBeValid) {
			final MustBeValid mbv = (MustBeValid) ic;
			mbv.addChangeListener(new StateChangeListener() {

				@Override
				public void notifyOfChangeInState() {
					enableAction(d, mbv.valid());
				}
			});
			enableAction(d, mbv.valid());
		} else {
			// With no validity to track, the action is always enabled.
			d.enableAction();
		}
		return d;
	}

	private static void enableAction(Dialog d, Validity v) {
		if (v.valid()) {
			d.enableAction();
		} else {
			d.disableAction();
		}
	}

}
