/*
 * Shows a tree of namespaces and reports the chosen NamespaceRef, through a navigator wrapped by
 * static showAt methods in either an auto-hiding popup or a window. Every showAt overload ends in
 * the seven-argument form; the Window-only forms first centre the picker on that window. Without a
 * select-button label, each tree selection goes straight to the caller's listener. With one, a
 * selection only enables the Select button, and clicking it closes the container and reports
 * picker.selected(). Dismiss closes the container without reporting anything.
 */
package arc.mf.gui.input;

import arc.gui.gwt.colour.RGB;
import arc.gui.gwt.object.ObjectEventHandler;
import arc.gui.gwt.object.ObjectNavigator;
import arc.gui.gwt.object.ObjectNavigatorSelectionHandler;
import arc.gui.gwt.style.Style;
import arc.gui.gwt.style.StyleRegistry;
import arc.gui.gwt.widget.ContainerWidget;
import arc.gui.gwt.widget.button.Button;
import arc.gui.gwt.widget.button.ButtonBar;
import arc.gui.gwt.widget.label.Label;
import arc.gui.gwt.widget.panel.AbsolutePanel;
import arc.gui.gwt.widget.panel.ResizeHandle;
import arc.gui.gwt.widget.panel.VerticalPanel;
import arc.gui.gwt.widget.popup.PopupPanel;
import arc.gui.window.Window;
import arc.gui.window.WindowProperties;
import arc.mf.model.asset.namespace.NamespaceRef;
import arc.mf.model.asset.namespace.NamespaceTree;
import arc.mf.object.tree.CompoundTree;
import arc.mf.object.tree.Node;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;

public class NamespacePicker extends ContainerWidget {

	/**
	 * Default size when no options are given; the popup also raises any smaller requested size to
	 * these values.
	 */
	public static final int MIN_POPUP_WIDTH = 200;
	public static final int MIN_POPUP_HEIGHT = 300;

	static {
		Style s = StyleRegistry.register(NamespacePicker.class)
			.setMarginBottom(10);
		// Style the namespace panel
		s.relate(StyleRegistry.register(NamespacePanel.class)
			.setBackgroundColour(RGB.WHITE)
			.setBorder(1, new RGB(160, 160, 128))
			.setBorderRadius(3)
			.setOverflow(com.google.gwt.dom.client.Style.Overflow.HIDDEN));
		
		s.relate(StyleRegistry.register(Title.class)
				.setForegroundColour(RGB.GREY_222)
				.setFontWeight(com.google.gwt.dom.client.Style.FontWeight.BOLD)
				.setFontSize(12)
				.setFontFamily("Helvetica")
				.setTextShadow(0, 1, 1, RGB.GREY_EEE)
				.setMargin(4));
	}
	
	private static class NamespacePanel extends VerticalPanel { }
	
	private static class Title extends Label {
		public Title(String title) {
			super(title);
		}
	}
	
	public interface NamespaceSelectListener {
		void selected(NamespaceRef r);
	}
	
	/**
	 * Last object selected in the navigator; null until the first selection.
	 */
	private NamespaceRef _selected;
	
	/**
	 * l may be null; when set, it is called on every selection, before any Select button is
	 * pressed.
	 */
	public NamespacePicker(final NamespaceSelectListener l) {
	
		// The navigator shows one tree, the namespace tree labelled "Collections".
		final CompoundTree tree = new CompoundTree();
		tree.add(new NamespaceTree(), "Collections");
		
		final ObjectNavigator nav = new ObjectNavigator(tree, new ObjectNavigatorSelectionHandler() {
			@Override
			public void selectedObject(Node n, Object o, boolean maximized) {
				// The cast assumes that every selectable object in the tree is a NamespaceRef.
				_selected = (NamespaceRef) o;
				if (l!=null) {
					l.selected(_selected);
				}
			}
			@Override
			public void deselectedObject(Node n, Object o) { }
			@Override
			public void clickedObject(Node n, Object o, boolean maximized) { }
		}, new ObjectEventHandler() {
			@Override 
			public void changeInMembers(Object o) { }
			@Override 
			public void added(Object o) { }
			@Override 
			public void removed(Object o) { }
			@Override 
			public void modified(Object o) { }
		});
		
		nav.setShowToolTip(true);
		nav.setDisplayObjectOn(ObjectNavigator.DisplayOn.CLICK_OR_SELECT);
		// Hides the root node but opens it, so the top-level namespaces are visible at once.
		nav.setShowRoot(false);
		nav.open(NamespaceRef.ROOT);
		nav.setContextMenuEnabled(false);
		
		initWidget(nav);
		
		fitToParent();
	}

	public NamespaceRef selected() {
		return _selected;
	}
	
	public static void showAt(Window w, NamespaceSelectListener l) {
		showAt(w, null, l);
	}
	
	/**
	 * Centres the picker on w: a window at (100, 50) sized 800x600 with a 200x300 picker gives x =
	 * 100 + 300 = 400 and y = 50 + 150 = 200; a picker larger than w gets coordinates above or
	 * left of w.
	 */
	public static void showAt(Window w, NamespacePickerOptions ops, NamespaceSelectListener l) {
		int wx = w.x();
		int wy = w.y();
		int ww = w.width();
		int wh = w.height();
		int pw = (ops==null) ? MIN_POPUP_WIDTH : ops.width;
		int ph = (ops==null) ? MIN_POPUP_HEIGHT : ops.height;
		
		int x = wx+(ww-pw)/2;
		int y = wy+(wh-ph)/2;
		
		showAt(w, x, y, pw, ph, ops, l);
	}
	
	/**
	 * No options, so this opens a default-sized popup that reports each selection at once.
	 */
	public static void showAt(int x, int y, NamespaceSelectListener l) {
		showAt(x, y, MIN_POPUP_WIDTH, MIN_POPUP_HEIGHT, l);
	}
	
	public static void showAt(int x, int y, NamespacePickerOptions ops, NamespaceSelectListener l) {
		int w = (ops==null) ? MIN_POPUP_WIDTH : ops.width;
		int h = (ops==null) ? MIN_POPUP_HEIGHT : ops.height;
		showAt(x, y, w, h, ops, l);
	}
	
	public static void showAt(int x, int y, int width, int height, NamespaceSelectListener l) {
		showAt(x, y, width, height, null, l);
	}
	
	public static void showAt(int x, int y, int width, int height, NamespacePickerOptions ops, NamespaceSelectListener l) {
		showAt(null, x, y, width, height, ops, l);
	}
	
	/**
	 * owner is used only in window mode, and x and y only in popup mode, where the window mode
	 * takes just width and height.
	 */
	public static void showAt(Window owner, final int x, final int y, int width, int height, NamespacePickerOptions ops, final NamespaceSelectListener l) {
		final VerticalPanel vp = new NamespacePanel();

		
		String dismissLabel = NamespacePickerOptions.DEFAULT_DISMISS_LABEL;
		String selectLabel = null;
		// True unless a select label is given; it decides whether tree selections go straight to
		// l.
		boolean selectOnClick;

		if (ops != null) {
			// In popup mode the title is shown as a label inside the panel; in window mode it
			// becomes the window title instead.
			if (!ops.asWindow && (ops.title != null))
				vp.add(new Title(ops.title));

			if (ops.dismissButtonLabel != null)
				dismissLabel = ops.dismissButtonLabel;

			if (ops.selectButtonLabel != null) {
				selectLabel = ops.selectButtonLabel;
				selectOnClick = false;
			} else
				selectOnClick = true;
		} else
			selectOnClick = true;

		vp.fitToParent();

		/*
		 * Create the components. Note that the Select button may be absent, if
		 * neither ops nor ops.selectButtonLabel are provided.
		 */
		final Button select = selectLabel == null ? null : new Button(selectLabel);
		// On each tree selection, enables Select when it exists; l is called here only in
		// select-on-click mode.
		final NamespacePicker picker = new NamespacePicker(
			new NamespaceSelectListener() {
				public void selected(NamespaceRef ns) {
					
					/*
					 * Enable the Select button, if one exists.
					 */
					if (select != null)
						select.enable();

					if (selectOnClick)
						l.selected(ns);
				}
			});
		vp.add(picker);

		final ButtonBar bb = new ButtonBar(ButtonBar.Alignment.CENTER);
		final Button dismiss = new Button(dismissLabel);
		bb.add(dismiss);
		if (select != null) {
			// Select stays disabled until a tree selection is made, so its click handler reports a
			// selection that already exists.
			select.disable();
			bb.add(select);
		}
		vp.add(bb);

		// Window mode: closing is turned off in the window properties, and the window is closed by
		// the Dismiss and Select handlers below.
		if ((ops != null) && ops.asWindow) {
			WindowProperties wp = new WindowProperties();
			if (ops != null)
				wp.setTitle(ops.title);
			wp.setOwnerWindow(owner);
			wp.setSize(width, height);		
			wp.setCanBeClosed(false);		
			wp.setShadow(true);
			wp.setContent(vp);
			
			final arc.gui.gwt.widget.window.Window win = 
				arc.gui.gwt.widget.window.Window.create(wp);
			
			dismiss.addClickHandler(
				new ClickHandler() {
					public void onClick(ClickEvent event) {
						win.close();
					}
				});

			if (select != null)
				select.addClickHandler(
					new ClickHandler() {
						public void onClick(ClickEvent event) {
							// Closes the window first, then reports the selection the picker
							// holds.
							win.close();
							l.selected(picker.selected());
						}
					});

			win.show();
		} else {
			final PopupPanel pp = new PopupPanel();
			// Clicking outside hides the popup; a requested width of 150 becomes 200.
			pp.setAutoHideEnabled(true);
			pp.setWidth(width < MIN_POPUP_WIDTH ? MIN_POPUP_WIDTH : width);
			pp.setHeight(height < MIN_POPUP_HEIGHT ? MIN_POPUP_HEIGHT : height);

			AbsolutePanel ap = new AbsolutePanel();
			ap.fitToParent();
			ap.add(vp);
			// A 15 px handle lets the user resize the popup.
			ap.add(new ResizeHandle(pp, 15));
					
			pp.setContent(ap);
			
			// The measured popup size is ignored; the popup is placed at exactly x, y.
			pp.setPopupPositionAndShow(new com.google.gwt.user.client.ui.PopupPanel.PositionCallback() {
				@Override
				public void setPosition(int offsetWidth, int offsetHeight) {
					pp.setPopupPosition(x, y);
				}
			});
			
			dismiss.addClickHandler(
				new ClickHandler() {
					public void onClick(ClickEvent event) {
						pp.hide();
					}
				});

			if (select != null)
				select.addClickHandler(
					new ClickHandler() {
						public void onClick(ClickEvent event) {
							// Hides the popup first, then reports the picker's current selection.
							pp.hide();
							l.selected(picker.selected());
						}
					});

			pp.show();
		}
	}
}
