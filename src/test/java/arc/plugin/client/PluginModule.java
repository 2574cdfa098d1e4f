/*
 * Sets up one of two plug-in modules that share the page, chosen by the GWT module name. The
 * module named plugina places two draggable labels that copy Note objects. Any other name places a
 * drop target that takes notes but refuses the one whose text is "secret". Each module registers
 * the Note type with the transferable registry and opens a small window titled with its name. It
 * reports to the host page through $wnd.log and $wnd.pluginStarted, which the page must define.
 */
package arc.plugin.client;

import arc.gui.gwt.dnd.DragAndDrop;
import arc.gui.gwt.dnd.DropCheck;
import arc.gui.gwt.dnd.DropHandler;
import arc.gui.gwt.dnd.DropListener;
import arc.gui.gwt.dnd.Transferable;
import arc.gui.gwt.dnd.TransferableFactory;
import arc.gui.gwt.widget.BaseWidget;
import arc.gui.gwt.widget.label.Label;
import arc.gui.gwt.widget.panel.RootPanel;
import arc.gui.gwt.widget.window.Window;
import arc.gui.gwt.widget.window.WindowManager;
import arc.gui.window.WindowProperties;
import arc.mf.client.transferable.TransferableObject;
import arc.mf.client.transferable.TransferableObjectFactory;
import arc.mf.client.transferable.TransferableObjectRegistry;
import arc.mf.client.transferable.TransferableState;
import arc.mf.client.util.Fuzzy;

import com.google.gwt.core.client.EntryPoint;
import com.google.gwt.core.client.GWT;
import com.google.gwt.dom.client.Style.Position;
import com.google.gwt.user.client.Event;

import java.util.List;

/**
 * A plug-in on the host page: plugina offers notes to drag, pluginb takes them; each opens a window.
 */
public class PluginModule implements EntryPoint {

	/** The object the plug-ins hand to each other. */
	static class Note implements TransferableObject {

		/**
		 * The type key both in each note's state and in the registry declaration, which pairs them
		 * when a note is rebuilt.
		 */
		static final String TYPE = "plugin:note";

		String _text;

		Note(String text) {
			_text = text;
		}

		public String transferableObjectType() {
			return TYPE;
		}

		public TransferableState transferableState() {
			TransferableState s = new TransferableState(TYPE);
			// The text is stored at index 0, the index the factory in onModuleLoad reads back.
			s.set(0, _text);
			return s;
		}
	}

	public void onModuleLoad() {
		WindowManager.initialize();
		DragAndDrop.initialize();
		// Lets a TransferableState of this type be turned back into a Note.
		TransferableObjectRegistry.declare(Note.TYPE, new TransferableObjectFactory() {
			public TransferableObject create(TransferableState s) {
				return new Note(s.stringValue(0));
			}
		});
		String name = GWT.getModuleName();
		if (name.equals("plugina")) {
			source("a-note", "note from a", 20);
			source("a-secret", "secret", 80);
		} else {
			Label target = label("b-target", "drop notes here", 300, 20);
			target.makeDropTarget(new DropHandler() {
				public DropCheck checkCanDrop(Object data) {
					// Data other than a Note, and a note whose text is exactly "secret", are
					// refused with a reason.
					boolean note = data instanceof Note && !((Note) data)._text.equals("secret");
					return note ? DropCheck.CAN : new DropCheck(Fuzzy.NO, "pluginb takes no secrets");
				}

				public void drop(BaseWidget target, List<Object> data, DropListener dl) {
					// Only the first dropped item is read and cast to Note, the only kind
					// checkCanDrop allows.
					log("pluginb got " + ((Note) data.get(0))._text);
					dl.dropped(DropCheck.CAN);
				}
			});
		}
		WindowProperties wp = new WindowProperties();
		wp.setTitle(name);
		wp.setSize(200, 100);
		Window w = Window.create(wp);
		w.setContent(new Label(name));
		w.show();
		// The window and labels get DOM ids named after the module so the host page can find them.
		w.handle().element().setId(name + "-window");
		started(name);
	}

	private static native void log(String what) /*-{
		$wnd.log.push(what);
	}-*/;

	private static Label label(String id, String text, int left, int top) {
		Label l = new Label(text);
		l.setPosition(Position.ABSOLUTE);
		l.setLeft(left);
		l.setTop(top);
		l.setWidth(150);
		l.setHeight(40);
		RootPanel.add(l);
		l.element().setId(id);
		return l;
	}

	private static void source(String id, final String text, int top) {
		// Each drag builds a new Transferable from a fresh label of the text and a new Note.
		label(id, text, 20, top).enableDragCopy(new TransferableFactory() {
			public Transferable transferable(Event e) {
				return new Transferable(new Label(text), new Note(text));
			}
		});
	}

	private static native void started(String what) /*-{
		$wnd.pluginStarted(what);
	}-*/;
}
