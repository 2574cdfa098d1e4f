/*
 * Serves as an in-memory Tree for tests. ToyTree only wraps a root Item, and each Item is a
 * container whose members are fixed when it is built. Item.contents counts each call and replies
 * through a deferred command, so a caller sees an asynchronous load. Loading the Item class
 * registers Details as its GUI before any item exists. The other Tree and Container methods return
 * fixed values or do nothing.
 */
package arc.test;

import arc.gui.gwt.dnd.DragWidget;
import arc.gui.gwt.dnd.DropHandler;
import arc.gui.gwt.widget.BaseWidget;
import arc.gui.gwt.widget.label.Label;
import arc.gui.image.Image;
import arc.gui.image.StandardImages;
import arc.gui.menu.Menu;
import arc.gui.object.SelectedObjectSet;
import arc.gui.object.display.ObjectDetailsDisplay;
import arc.gui.object.register.ObjectGUI;
import arc.gui.object.register.ObjectUpdateHandle;
import arc.gui.object.register.ObjectUpdateListener;
import arc.gui.object.register.SystemObjectGUIRegistry;
import arc.gui.window.Window;
import arc.mf.client.util.DynamicBoolean;
import arc.mf.client.util.Fuzzy;
import arc.mf.object.tree.Container;
import arc.mf.object.tree.Node;
import arc.mf.object.tree.NodeListener;
import arc.mf.object.tree.Tree;
import arc.mf.object.tree.TreeNodeAddHandler;
import arc.mf.object.tree.TreeNodeContentsHandler;
import arc.mf.object.tree.TreeNodeDescriptionHandler;
import arc.mf.object.tree.TreeNodeRemoveHandler;

import com.google.gwt.core.client.Scheduler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A small tree held in the page: its containers give their members later, as a server would, and
 * count how often they were asked. Its items are shown by Details, the GUI registered for them.
 */
public class ToyTree implements Tree {

	/**
	 * An item built without members is a leaf: _members stays null and hasChildren answers NO.
	 */
	public static class Item implements Container {
		private final String _name;
		private final List<Node> _members;
		/**
		 * Public so tests can read or reset it; raised once per contents call.
		 */
		public int loads;

		static {
			// Runs once, when Item is first initialized, so every tree of Items shares this single
			// Details registration.
			SystemObjectGUIRegistry.get().add(Item.class, new Details());
		}

		public Item(String name, Item... members) {
			_name = name;
			// No members gives null rather than an empty list, which hasChildren reads as a leaf;
			// copying into an ArrayList keeps the list apart from the caller's array.
			_members = members.length == 0 ? null : new ArrayList<Node>(Arrays.asList(members));
		}

		public String type() {
			return "item";
		}

		public Image icon() {
			return StandardImages.BLANK;
		}

		public String name() {
			return _name;
		}

		public String path() {
			return _name;
		}

		public void description(TreeNodeDescriptionHandler dh) {
			dh.description(_name);
		}

		public List<BaseWidget> adornments() {
			return null;
		}

		public Object object() {
			return this;
		}

		public boolean readOnly() {
			return false;
		}

		/**
		 * The listener itself serves as the key; unsubscribe ignores it, and nothing in Item calls
		 * the listener.
		 */
		public Object subscribe(DynamicBoolean descend, NodeListener l) {
			return l;
		}

		public void unsubscribe(Object key) {
		}

		public void discard() {
		}

		public boolean sorted() {
			return false;
		}

		public Image openIcon() {
			return null;
		}

		public Fuzzy hasChildren() {
			return _members == null ? Fuzzy.NO : Fuzzy.YES;
		}

		public void contents(final long start, final long end, final TreeNodeContentsHandler ch) {
			// Counted when the request is made, before the deferred reply, so it counts requests
			// rather than deliveries.
			loads++;
			// Deferring makes the handler run after contents has returned, as it would after a
			// server round trip.
			Scheduler.get().scheduleDeferred(new Scheduler.ScheduledCommand() {
				@Override
				public void execute() {
					// end is clipped to the member count: 3 members asked for 0 to 100 give to = 3
					// and loaded(0, 3, 3, ...); the sublist is copied, so the handler gets its own
					// list.
					int to = (int) Math.min(end, _members.size());
					ch.loaded(start, to, _members.size(), new ArrayList<Node>(_members.subList((int) start, to)));
				}
			});
		}

		public void add(Node n, TreeNodeAddHandler ah) {
		}

		public void remove(Node n, TreeNodeRemoveHandler rh) {
		}

		@Override
		public String toString() {
			return _name;
		}
	}

	/**
	 * Shows an item's details as "Details of NAME".
	 */
	public static class Details implements ObjectGUI {
		/**
		 * For an Item this is its name, since its toString returns _name.
		 */
		public String idToString(Object o) {
			return o.toString();
		}

		public String icon(Object o, int size) {
			return null;
		}

		public Menu actionMenu(Window w, Object o, SelectedObjectSet s, boolean remove) {
			return null;
		}

		public Menu memberActionMenu(Window w, Object o, SelectedObjectSet s, boolean remove) {
			return null;
		}

		public Object reference(Object o) {
			return o;
		}

		/**
		 * Items need no resolve step; reference returns the object itself.
		 */
		public boolean needToResolve(Object o) {
			return false;
		}

		public void displayDetails(Object o, ObjectDetailsDisplay d, boolean editable) {
			d.display(o, new Label("Details of " + o));
		}

		public void open(Window owner, Object o) {
		}

		public DropHandler dropHandler(Object o) {
			return null;
		}

		public DragWidget dragWidget(Object o) {
			return null;
		}

		public ObjectUpdateHandle createUpdateMonitor(Object o, ObjectUpdateListener ol) {
			return null;
		}
	}

	private final Item _root;

	public ToyTree(Item root) {
		_root = root;
	}

	public Image icon() {
		return null;
	}

	/**
	 * The Item given to the constructor; setReadOnly and discard change nothing, so readOnly stays
	 * false.
	 */
	public Container root() {
		return _root;
	}

	public boolean readOnly() {
		return false;
	}

	public void setReadOnly(boolean readOnly) {
	}

	public void discard() {
	}
}
