/*
 * Drives object actions end to end against a live session. A registered ObjectGUI builds a menu
 * whose Destroy and Rename entries carry preconditions. The tests either trigger those entries or
 * execute DestroyObjectAction directly, then poll the page with Fire.when until dialog text or
 * lock state changes. DestroyableTypeRef resolves a MIME type through type.describe, and
 * DestroyableType deletes it through type.destroy, so a confirmed Destroy removes the type from
 * the server. find and click work on the rendered page by visible text, errorDialogs counts error
 * reports in the body text, and each test ends by calling finishTest in its last callback.
 */
package arc.test;

import java.util.List;

import arc.gui.InterfaceCreateHandler;
import arc.gui.gwt.dnd.DragWidget;
import arc.gui.gwt.dnd.DropHandler;
import arc.gui.gwt.object.action.DestroyObjectAction;
import arc.gui.menu.Menu;
import arc.gui.object.SelectedObjectSet;
import arc.gui.object.action.ActionInterfaceEntry;
import arc.gui.object.action.RenameActionInterface;
import arc.gui.object.action.precondition.ActionConditionalPass;
import arc.gui.object.action.precondition.ActionFail;
import arc.gui.object.action.precondition.ActionPreconditionListener;
import arc.gui.object.action.precondition.ActionPreconditionOutcome;
import arc.gui.object.action.precondition.AnonymousPrecondition;
import arc.gui.object.action.precondition.EvaluatePrecondition;
import arc.gui.object.display.ObjectDetailsDisplay;
import arc.gui.object.display.ObjectGUIContextMenu;
import arc.gui.object.register.ObjectGUI;
import arc.gui.object.register.ObjectUpdateHandle;
import arc.gui.object.register.ObjectUpdateListener;
import arc.gui.object.register.SystemObjectGUIRegistry;
import arc.gui.window.Window;
import arc.mf.client.future.FutureResultOrError;
import arc.mf.client.util.ActionListener;
import arc.mf.client.util.ListUtil;
import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlStringWriter;
import arc.mf.event.Filter;
import arc.mf.event.Subscriber;
import arc.mf.event.SystemEvent;
import arc.mf.event.SystemEventChannel;
import arc.mf.model.asset.Asset;
import arc.mf.model.asset.AssetRef;
import arc.mf.model.service.ServiceRef;
import arc.mf.model.type.MimeType;
import arc.mf.model.type.MimeTypeRef;
import arc.mf.object.CanBeDestroyed;
import arc.mf.object.ObjectRef;
import arc.mf.session.Session;

import com.google.gwt.dom.client.Document;
import com.google.gwt.dom.client.Element;
import com.google.gwt.dom.client.NodeList;
import com.google.gwt.user.client.Timer;

/**
 * G35: the menu of a registered object type offers its actions; destroying one resolves and locks
 * it, checks the preconditions in the dialog, destroys it on OK, releases the lock and checks the
 * system events.
 */
public class G35ObjectActionTest extends ArcTestCase {

	/**
	 * A MIME type that the application makes destroyable (type.destroy).
	 */
	static class DestroyableType extends MimeType implements CanBeDestroyed {

		DestroyableType(XmlElement xe) {
			super(xe);
		}

		@Override
		public void destroy(final ActionListener l) {
			// The listener hears of success or failure only after type.destroy answers, so the
			// calling action learns the outcome asynchronously; the service's result value is
			// ignored.
			XmlStringWriter w = new XmlStringWriter();
			w.add("type", name());
			new ServiceRef("type.destroy").call(w.document()).then(new FutureResultOrError<Object>() {
				@Override
				public void result(Object r) {
					l.executed(true);
				}

				@Override
				public boolean error(Throwable e) {
					l.executed(false);
					return false;
				}
			});
		}
	}

	/**
	 * Resolves a MIME type by name through type.describe, sending the name as the type argument,
	 * and builds a DestroyableType from the reply so that the resolved object can be destroyed.
	 */
	static class DestroyableTypeRef extends ObjectRef<DestroyableType> {
		private final String _type;

		DestroyableTypeRef(String type) {
			_type = type;
		}

		@Override
		protected void resolveServiceArgs(XmlStringWriter w) {
			w.add("type", _type);
		}

		@Override
		protected String resolveServiceName() {
			return "type.describe";
		}

		@Override
		protected DestroyableType instantiate(XmlElement xe) {
			// Only the reply's type child element is passed to the constructor.
			return new DestroyableType(xe.element("type"));
		}

		@Override
		public String referentTypeName() {
			return "MIME type";
		}

		@Override
		public String idToString() {
			return _type;
		}
	}

	/**
	 * The type's presentation: its menu offers Destroy (with a warning) and Rename (refused).
	 */
	static final ObjectGUI TYPE_GUI = new ObjectGUI() {
		@Override
		public Menu actionMenu(Window w, Object o, SelectedObjectSet selected, boolean readOnly) {
			// The cast limits this GUI to DestroyableTypeRef objects, the class it is registered
			// for; any other object throws ClassCastException.
			DestroyableTypeRef ref = (DestroyableTypeRef) o;
			arc.gui.object.menu.ObjectMenu<DestroyableType> m = new arc.gui.object.menu.ObjectMenu<DestroyableType>(ref);
			// Destroy is added first and Rename second, and entries() depends on this order. The
			// anonymous precondition passes at once with no message. The conditional pass is
			// evaluated during interaction, so its warning appears in the dialog rather than
			// disabling the entry, and testDestroyFromObjectMenu waits for that text.
			m.add(new DestroyObjectAction<DestroyableType>(ref, w, 400, 300, ListUtil.list(new AnonymousPrecondition("Type checked") {
				@Override
				public void execute(ActionPreconditionListener l) {
					l.executed(ActionPreconditionOutcome.PASS, null);
				}
			}, new ActionConditionalPass(EvaluatePrecondition.DURING_INTERACTION, "Files of this type lose their type"))) {
			});
			// The ActionFail is evaluated before interaction, so the entry is soft-disabled with
			// this reason. Because createInterface is overridden to fail, the test breaks if
			// triggering the entry ever opens the rename dialog.
			m.add(new RenameActionInterface<DestroyableType>(ref, ListUtil.list(new ActionFail(
					EvaluatePrecondition.BEFORE_INTERACTION, "MIME types keep their names")), w, 300, 200) {
				@Override
				public void createInterface(InterfaceCreateHandler ch) {
					fail("a refused action was offered");
				}
			});
			return m;
		}

		// @formatter:off
		@Override public String idToString(Object o) { return ((DestroyableTypeRef) o).idToString(); }
		@Override public String icon(Object o, int size) { return null; }
		@Override public Menu memberActionMenu(Window w, Object o, SelectedObjectSet s, boolean r) { return null; }
		@Override public Object reference(Object o) { return o; }
		@Override public boolean needToResolve(Object o) { return ((DestroyableTypeRef) o).needToResolve(); }
		@Override public void displayDetails(Object o, ObjectDetailsDisplay b, boolean editable) { }
		@Override public void open(Window owner, Object o) { }
		@Override public DropHandler dropHandler(Object o) { return null; }
		@Override public DragWidget dragWidget(Object o) { return null; }
		@Override public ObjectUpdateHandle createUpdateMonitor(Object o, ObjectUpdateListener l) { return null; }
		// @formatter:on
	};

	/**
	 * The deepest element of the page whose text is the text (e.g. a button's label), or null.
	 */
	static Element find(String text) {
		// Elements come in document order, where a descendant follows its ancestor, so a later
		// match overwrites an earlier one. For example, if a div and the button inside it both
		// trim to "Destroy", the button is returned. With no match the result stays null.
		NodeList<Element> es = Document.get().getBody().getElementsByTagName("*");
		Element found = null;
		for (int i = 0; i < es.getLength(); i++) {
			if (text.equals(es.getItem(i).getInnerText().trim())) {
				found = es.getItem(i);
			}
		}
		return found;
	}

	static void click(String text) {
		// The text must be on the page, since a null from find fails here with
		// NullPointerException.
		find(text).dispatchEvent(Document.get().createClickEvent(0, 0, 0, 0, 0, false, false, false, false));
	}

	private static List<ActionInterfaceEntry> entries(Menu m) {
		// Assumes the menu's first two entries are ActionInterfaceEntry objects, Destroy then
		// Rename, as actionMenu adds them; a shorter menu or another entry type throws.
		return ListUtil.list((ActionInterfaceEntry) m.entries().get(0), (ActionInterfaceEntry) m.entries().get(1));
	}

	public void testDestroyFromObjectMenu() {
		// Maps the ref class to TYPE_GUI so that menuFor can build the menu from it below.
		SystemObjectGUIRegistry.get().add(DestroyableTypeRef.class, TYPE_GUI);
		// One-element arrays let the anonymous and lambda bodies update values they capture.
		// checks counts each call the channel makes to systemEventFilters, and the test compares
		// it before and after the click.
		final int[] checks = { 0 };
		final Subscriber s = new Subscriber() {
			@Override
			public List<Filter> systemEventFilters() {
				checks[0]++;
				return null;
			}

			@Override
			public void process(SystemEvent se) {
			}
		};
		final String[] t = new String[1];
		// createType returns the name before its callback runs on the service's answer, so t[0] is
		// set by the time the callback reads it.
		withSession(() -> t[0] = M03RemoteObjectTest.createType("g35", () -> {
			DestroyableTypeRef ref = new DestroyableTypeRef(t[0]);
			Menu m = ObjectGUIContextMenu.menuFor(null, ref, null);
			// preShow runs before the entries' enabled and soft-disabled states are read, as a
			// menu would run it before showing.
			m.preShow();
			ActionInterfaceEntry destroy = entries(m).get(0);
			assertEquals("Destroy", destroy.label());
			assertTrue(destroy.enabled() && !destroy.softDisabled());
			// The subscriber is added just before triggering, so the counter reflects only what
			// follows the action.
			SystemEventChannel.add(s);
			destroy.trigger();
			Fire.when(() -> Fire.shows("Files of this type lose their type"), () -> {
				// By the time the warning shows, the action has already resolved and locked the
				// type.
				assertTrue(ref.lock().acquired());
				assertTrue(Fire.shows("Confirm destruction of 1 mime type"));
				// This snapshot is taken before the click, so only channel calls after confirming
				// can raise the count.
				int before = checks[0];
				click("Destroy");
				// Lock release marks the end of the destroy. After it the dialog must be gone, and
				// resolving the name again yields null, with the not-found error ignored rather
				// than reported.
				Fire.when(() -> !ref.lock().acquired(), () -> {
					SystemEventChannel.remove(s);
					assertTrue(checks[0] > before);
					assertNull(find("Destroy"));
					new MimeTypeRef(t[0]).resolve(gone -> {
						assertNull(gone);
						finishTest();
					}, ObjectRef.IGNORE_NOT_FOUND_HANDLER);
				});
			});
		}));
	}

	/**
	 * Destroying a locked asset drops its lock: releasing the lock afterwards is no error.
	 */
	public void testDestroyLockedAsset() {
		// With create='true' on the namespace element, asset.create makes /g35 if it is absent;
		// the reply's id element then gives the new asset's id.
		withSession(() -> Session.execute("asset.create", "<namespace create='true'>/g35</namespace>",
				(xe, o) -> {
					AssetRef ref = new AssetRef(xe.longValue("id"));
					// With no preconditions and a null owner window, the dialog only asks for
					// confirmation.
					new DestroyObjectAction<Asset>(ref, null, 400, 300) {
					}.execute();
					Fire.when(() -> Fire.shows("Confirm destruction of 1"), () -> {
						assertTrue(ref.lock().acquired());
						click("Destroy");
						// The one-second wait lets any error from releasing the destroyed asset's
						// lock appear before the test checks that no "does not exist" text is
						// shown.
						Fire.when(() -> !ref.lock().acquired(), () -> new Timer() {
							@Override
							public void run() {
								assertFalse(Fire.shows("does not exist"));
								finishTest();
							}
						}.schedule(1000));
					});
				}));
	}

	/**
	 * A failed resolve shows one error dialog, with or without the caller's error handler, which
	 * is still told.
	 */
	public void testFailedResolveShowsOneDialog() {
		withSession(() -> {
			// The count is taken first so that only dialogs raised in this test are compared.
			int before = errorDialogs();
			boolean[] told = { false };
			MimeTypeRef missing = new MimeTypeRef("application/x-g35-missing");
			// The first resolve passes no error handler, and its callback starts a second resolve
			// whose handler records the call and returns false. Both failures add a dialog, so the
			// count rises by two (from 0 to 2, for example), and the second callback still
			// receives null.
			missing.resolve(none -> missing.resolve(again -> Fire.when(() -> told[0], () -> {
				assertNull(again);
				assertEquals(before + 2, errorDialogs());
				finishTest();
			}), (context, service, args, outputs, e) -> {
				told[0] = true;
				return false;
			}));
		});
	}

	private static int errorDialogs() {
		// Counts occurrences of "Occurred at:". The -1 limit keeps trailing empty pieces, so "a
		// Occurred at: b Occurred at:" splits into three pieces, giving 2; without the limit the
		// trailing empty piece is dropped and the count would be 1.
		return Document.get().getBody().getInnerText().split("Occurred at:", -1).length - 1;
	}

	public void testRefusedActions() {
		// Registers TYPE_GUI as testDestroyFromObjectMenu does, because menuFor builds the menu
		// from it.
		SystemObjectGUIRegistry.get().add(DestroyableTypeRef.class, TYPE_GUI);
		final String[] t = new String[1];
		withSession(() -> t[0] = M03RemoteObjectTest.createType("g35fail", () -> {
			DestroyableTypeRef ref = new DestroyableTypeRef(t[0]);
			// A precondition failing before interaction leaves the entry, which only tells why.
			Menu m = ObjectGUIContextMenu.menuFor(null, ref, null);
			m.preShow();
			ActionInterfaceEntry rename = entries(m).get(1);
			assertTrue(rename.softDisabled());
			assertEquals("MIME types keep their names", rename.disabledReason());
			// Triggering a soft-disabled entry explains the refusal in a message instead of
			// running the action, and Dismiss closes that message.
			rename.trigger();
			assertTrue(Fire.shows("Cannot rename " + t[0]));
			click("Dismiss");
			// One failing in the dialog keeps its action disabled.
			new DestroyObjectAction<DestroyableType>(ref, null, 400, 300,
					new ActionFail(EvaluatePrecondition.DURING_INTERACTION, "The type is in use")) {
			}.execute();
			// The during-interaction failure leaves the dialog open with Destroy disabled, so
			// clicking Destroy does nothing. Cancel closes the dialog and releases the lock at
			// once, which the next assertion checks without waiting.
			Fire.when(() -> Fire.shows("The type is in use"), () -> {
				assertTrue(ref.lock().acquired());
				click("Destroy");
				click("Cancel");
				assertFalse(ref.lock().acquired());
				// The type still resolves under its name, showing that nothing was destroyed.
				new MimeTypeRef(t[0]).resolve(kept -> {
					assertEquals(t[0], kept.name());
					finishTest();
				});
			});
		}));
	}
}
