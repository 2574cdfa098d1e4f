/*
 * Tests dialogs by clicking their buttons and checking which texts stay on screen. Each outcome is
 * logged as a string in _answers, and the order of that list is asserted. Name is a label that is
 * not valid until a name is given, and it tells its listeners when the name changes. Naming
 * registers a Name as must-be-valid content for posted and factory-made dialogs. OK only closes
 * such a dialog once the name is set, and for factory dialogs only when the callback reports
 * success.
 */
package arc.test;

import arc.gui.InterfaceComponent;
import arc.gui.ValidatedInterfaceComponent;
import arc.gui.dialog.DialogCallback;
import arc.gui.dialog.DialogCloseAction;
import arc.gui.dialog.DialogCloseListener;
import arc.gui.dialog.DialogFactory;
import arc.gui.gwt.widget.dialog.Dialog;
import arc.gui.gwt.widget.label.Label;
import arc.gui.gwt.widget.scroll.ScrollPolicy;
import arc.mf.client.util.ActionListener;
import arc.mf.client.util.IsNotValid;
import arc.mf.client.util.IsValid;
import arc.mf.client.util.MustBeValid;
import arc.mf.client.util.StateChangeListener;
import arc.mf.client.util.Validity;

import com.google.gwt.user.client.ui.Widget;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class G17DialogTest extends ArcTestCase {

	/**
	 * A part that is valid once it has been given a name.
	 */
	static class Name extends Label implements MustBeValid, InterfaceComponent {
		/**
		 * A null name means the part is both not valid and unchanged. Setting the field directly,
		 * as one test does, stores a name without telling any listener.
		 */
		String name;

		Name() {
			super("Give it a name");
		}
		/**
		 * Filled through addChangeListener. set notifies every listener in the order they were
		 * added.
		 */
		final List<StateChangeListener> ls = new ArrayList<StateChangeListener>();

		/**
		 * The name is stored before any listener runs, so a listener that calls valid() sees the
		 * new result. Passing null makes the part not valid again.
		 */
		void set(String n) {
			name = n;
			for (StateChangeListener l : ls) {
				l.notifyOfChangeInState();
			}
		}

		public Validity valid() {
			// Validity depends only on whether a name is set, not on what the name is.
			return name == null ? new IsNotValid("No name") : IsValid.INSTANCE;
		}

		public boolean changed() {
			return name != null;
		}

		public Widget gui() {
			return this;
		}

		public void addChangeListener(StateChangeListener l) {
			ls.add(l);
		}

		public void removeChangeListener(StateChangeListener l) {
			ls.remove(l);
		}
	}

	static class Naming extends ValidatedInterfaceComponent {
		final Name name = new Name();

		Naming() {
			addMustBeValid(name);
		}

		public Widget gui() {
			return name;
		}
	}

	private final List<String> _answers = new ArrayList<String>();

	/**
	 * Logs the label and the ok flag, so answer("warn") given true adds "warn true".
	 */
	private ActionListener answer(final String what) {
		return new ActionListener() {
			@Override
			public void executed(boolean ok) {
				_answers.add(what + " " + ok);
			}
		};
	}

	/**
	 * The inform dialog has no listener, so only the warn and the two confirms log. Dismiss
	 * reports true, Confirm reports true and Cancel reports false.
	 */
	public void testInformWarnAndConfirm() {
		Dialog.inform("About", "Informed here");
		assertTrue(Fire.shows("Informed here"));
		Fire.click(Fire.find("Dismiss"));
		assertFalse(Fire.shows("Informed here"));
		Dialog.warn("Careful", "Warned here", answer("warn"));
		Fire.click(Fire.find("Dismiss"));
		Dialog.confirm("Remove?", "Remove it?", answer("remove"));
		Fire.click(Fire.find("Confirm"));
		Dialog.confirm("Keep?", "Keep it?", answer("keep"));
		Fire.click(Fire.find("Cancel"));
		assertFalse(Fire.shows("Keep it?"));
		assertEquals(Arrays.asList("warn true", "remove true", "keep false"), _answers);
	}

	/**
	 * The first Save click happens while no name is set, so the dialog stays and nothing is
	 * logged. The single "save true" entry shows that this click reported nothing.
	 */
	public void testOkOnlyWhileValid() {
		Naming n = new Naming();
		Dialog.postDialog(null, null, "Name it", "Save name", "Cancel", n, 300, 200, ScrollPolicy.NONE, answer("save"));
		Fire.click(Fire.find("Save name"));
		assertTrue(Fire.shows("Give it a name"));
		n.name.set("x");
		Fire.click(Fire.find("Save name"));
		assertFalse(Fire.shows("Give it a name"));
		assertEquals(Arrays.asList("save true"), _answers);
	}

	public void testOkAtOnceForValidContent() {
		Name n = new Name();
		// The name is set before the dialog is posted, so OK works at once with no change notice.
		n.name = "x";
		Dialog.postDialog(null, null, "Named", "Keep name", "Cancel", n, 300, 200, ScrollPolicy.NONE, answer("keep"));
		Fire.click(Fire.find("Keep name"));
		assertFalse(Fire.shows("Give it a name"));
		assertEquals(Arrays.asList("keep true"), _answers);
	}

	public void testDialogFactory() {
		final Naming n = new Naming();
		DialogCallback cb = new DialogCallback() {
			public void ok(DialogCloseAction ca) {
				// Trace: the first Go on click comes before any name is set and does not reach
				// this method. After set("y"), the next click makes the list size 1, so
				// executed(false) is called and the dialog stays. The click after that makes the
				// size 2, so the action succeeds and the close listener logs "closed".
				_answers.add("ok " + n.name.name);
				// The first time the action fails and the dialog stays.
				ca.executed(_answers.size() > 1);
			}

			public void cancel() {
				_answers.add("cancelled");
			}
		};
		arc.gui.dialog.Dialog d = DialogFactory.create(null, "Factory", "Go on", n, 300, 200, true, cb);
		d.addCloseListener(new DialogCloseListener() {
			public void closed(arc.gui.dialog.Dialog d) {
				_answers.add("closed");
			}
		});
		d.show();
		Fire.click(Fire.find("Go on"));
		n.name.set("y");
		Fire.click(Fire.find("Go on"));
		Fire.click(Fire.find("Go on"));
		assertFalse(Fire.shows("Give it a name"));

		// Cancelling asks first.
		arc.gui.dialog.Dialog c = DialogFactory.create(null, "Second", "Go on", new Naming(), 300, 200, true, cb);
		// With this set, Cancel asks first, and only the "Yes, cancel" click reaches cb.cancel.
		// The second dialog has no close listener, so only "cancelled" is logged for it.
		c.setConfirmCancel(true);
		c.show();
		Fire.click(Fire.find("Cancel"));
		Fire.click(Fire.find("Yes, cancel"));
		assertFalse(Fire.shows("Give it a name"));
		assertEquals(Arrays.asList("ok y", "ok y", "closed", "cancelled"), _answers);
	}
}
