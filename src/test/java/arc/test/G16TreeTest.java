/*
 * Checks tree widgets built over a small tree: Root holds Alpha and Beta, and Beta holds two
 * members. tree() rebuilds the tree and keeps Beta in _beta, so tests can read its loads count.
 * recorder() turns each tree event into a "verb name" string in _events. Each test waits with
 * Fire.when until a node's text is on the page before clicking it, and calls finishTest inside its
 * last callback.
 */
package arc.test;

import arc.gui.gwt.object.ObjectDetailedView;
import arc.gui.gwt.object.ObjectNavigator;
import arc.gui.gwt.object.ObjectNavigatorSelectionHandler;
import arc.gui.gwt.widget.panel.RootPanel;
import arc.gui.gwt.widget.scroll.ScrollPolicy;
import arc.gui.gwt.widget.tree.TreeGUI;
import arc.gui.gwt.widget.tree.TreeGUIEventHandler;
import arc.gui.gwt.widget.tree.paging.HorizontalPagingTreeGUI;
import arc.mf.object.tree.Node;

import com.google.gwt.user.client.Command;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class G16TreeTest extends ArcTestCase {

	private final List<String> _events = new ArrayList<String>();

	/**
	 * Set afresh by every call to tree(), so it always refers to the Beta of the tree just built.
	 */
	private ToyTree.Item _beta;

	private ToyTree tree() {
		_beta = new ToyTree.Item("Beta", new ToyTree.Item("Beta one"), new ToyTree.Item("Beta two"));
		return new ToyTree(new ToyTree.Item("Root", new ToyTree.Item("Alpha"), _beta));
	}

	private TreeGUIEventHandler recorder() {
		return new TreeGUIEventHandler() {
			public void clicked(Node n) {
				_events.add("clicked " + n.name());
			}

			public void selected(Node n) {
				_events.add("selected " + n.name());
			}

			public void deselected(Node n) {
				_events.add("deselected " + n.name());
			}

			public void opened(Node n) {
				_events.add("opened " + n.name());
			}

			public void closed(Node n) {
				_events.add("closed " + n.name());
			}

			public void added(Node n) {
				_events.add("added " + n.name());
			}

			public void removed(Node n) {
				_events.add("removed " + n.name());
			}

			// Changes in members are not recorded, so they do not show up in the compared event
			// lists.
			public void changeInMembers(Node n) {
			}
		};
	}

	/**
	 * The check passes once Fire.find locates the text on the page.
	 */
	static Fire.Check found(final String text) {
		return new Fire.Check() {
			@Override
			public boolean done() {
				return Fire.find(text) != null;
			}
		};
	}

	public void testTreeOpensLazilyAndReportsSelection() {
		final TreeGUI g = new TreeGUI(tree(), ScrollPolicy.AUTO, recorder());
		g.setMultiSelect(true);
		g.setWidth(300);
		g.setHeight(300);
		RootPanel.add(g);
		delayTestFinish(10000);
		Fire.when(found("Beta"), new Command() {
			@Override
			public void execute() {
				// Beta's members have not been asked for before it is opened.
				assertEquals(0, _beta.loads);
				Fire.dblClick(Fire.find("Beta"));
				assertEquals(1, _beta.loads);
				Fire.when(found("Beta one"), new Command() {
					@Override
					public void execute() {
						Fire.click(Fire.find("Beta one"));
						// With multi-select on, the shift-click on Alpha adds it to the selection.
						Fire.shiftClick(Fire.find("Alpha"));
						// Closed (hiding the selected member) and opened again: the members are not
						// asked for again.
						Fire.dblClick(Fire.find("Beta"));
						Fire.dblClick(Fire.find("Beta"));
						assertEquals(1, _beta.loads);
						// The shift-click gives "clicked Alpha", then "deselected Beta one", then
						// "added Alpha". Closing Beta reports "deselected Beta one" again before
						// "closed Beta".
						assertEquals(Arrays.asList("opened Root", "opened Beta", "clicked Beta one", "selected Beta one",
								"clicked Alpha", "deselected Beta one", "added Alpha", "deselected Beta one", "closed Beta",
								"opened Beta"),
								_events);
						RootPanel.remove(g);
						finishTest();
					}
				});
			}
		});
	}

	public void testPagingTree() {
		final HorizontalPagingTreeGUI g = new HorizontalPagingTreeGUI(tree(), ScrollPolicy.NONE, recorder());
		g.setWidth(400);
		g.setHeight(300);
		RootPanel.add(g);
		delayTestFinish(10000);
		Fire.when(found("Beta"), new Command() {
			@Override
			public void execute() {
				// Beta's members are not shown before Beta is opened.
				assertNull(Fire.find("Beta one"));
				Fire.dblClick(Fire.find("Beta"));
				Fire.when(found("Beta two"), new Command() {
					@Override
					public void execute() {
						// Once Beta is opened, Alpha is no longer found on the page.
						assertNull(Fire.find("Alpha"));
						_events.clear();
						Fire.click(Fire.find("Beta two"));
						// Beta was selected before this click, so selecting Beta two first reports
						// it deselected.
						assertEquals(Arrays.asList("clicked Beta two", "deselected Beta", "selected Beta two"), _events);
						RootPanel.remove(g);
						finishTest();
					}
				});
			}
		});
	}

	public void testNavigatorShowsTheSelectedObject() {
		final List<Object> selected = new ArrayList<Object>();
		final ObjectNavigator n = new ObjectNavigator(tree(), ScrollPolicy.AUTO, new ObjectNavigatorSelectionHandler() {
			public void clickedObject(Node n, Object o, boolean readOnly) {
			}

			public void selectedObject(Node n, Object o, boolean readOnly) {
				selected.add(o);
			}

			public void deselectedObject(Node n, Object o) {
			}
		}, null);
		final ObjectDetailedView dv = new ObjectDetailedView(ScrollPolicy.NONE);
		// Links the detail view to the navigator, so a selected node's details appear in it.
		n.setObjectDetailView(dv);
		n.setWidth(200);
		n.setHeight(200);
		dv.setWidth(200);
		dv.setHeight(100);
		RootPanel.add(n);
		RootPanel.add(dv);
		delayTestFinish(10000);
		Fire.when(found("Beta"), new Command() {
			@Override
			public void execute() {
				Fire.click(Fire.find("Beta"));
				assertTrue(Fire.shows("Details of Beta"));
				// The cast makes asList build a List<Object>, matching the type of the recorded
				// list.
				assertEquals(Arrays.asList((Object) _beta), selected);
				RootPanel.remove(n);
				RootPanel.remove(dv);
				finishTest();
			}
		});
	}
}
