/*
 * Creates one top-level container on first use, to which application widgets are added, and
 * converts browser pixel values by a scale factor. initialize checks a window global. If the
 * global is absent, it builds a RootContainer attached to GWT's document root panel, stores the
 * container's element in that global and applies any "scale" URL parameter. If the global is
 * present, it builds a PluginRootContainer inside the element recorded there, or inside the
 * document body. Both containers resize to the browser client area divided by the scale whenever
 * the window resizes.
 */
package arc.gui.gwt.widget.panel;

import arc.gui.gwt.widget.BaseWidget;
import arc.gui.gwt.widget.CanHaveOverlay;
import arc.gui.gwt.widget.ContainerWidget;
import arc.gui.gwt.widget.Transform;
import arc.gui.gwt.widget.transform.Scale;
import arc.mf.client.util.StringUtil;

import com.google.gwt.core.client.JavaScriptObject;
import com.google.gwt.dom.client.Element;
import com.google.gwt.event.logical.shared.ResizeEvent;
import com.google.gwt.event.logical.shared.ResizeHandler;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.Widget;

import java.util.List;

public class RootPanel {

	private static class RootContainer extends ContainerWidget implements
			CanHaveOverlay {

		public RootContainer() {

			Window.addResizeHandler(new ResizeHandler() {

				public void onResize(ResizeEvent event) {

					// Browser sizes are divided by the scale factor before the container resizes.
					resizeTo(RootPanel.scale(event.getWidth()), RootPanel.scale(event.getHeight()));
				}
			});
			// Inner panel whose own doLayoutChildren does nothing, so its children are laid out
			// only from resizeTo below.
			_rp = new AbsolutePanel() {

				@Override
				protected boolean resizeOnAddOrRemove() {
					return false;
				}

				@Override
				protected boolean doLayout() {
					return super.doLayout();
				}

				@Override
				protected void doLayoutChildren() {
					// Do nothing!!!!
				}

				@Override
				public boolean resizeTo(int w, int h) {
					// When the base resizeTo returns false, child layout is skipped. Otherwise the
					// base layout runs explicitly, because the override above does nothing.
					if (!super.resizeTo(w, h)) {
						return false;
					}
					super.doLayoutChildren();
					return true;
				}
			};
			_rp.setWidth100();
			_rp.setHeight100();

			initWidget(_rp);
			// Sized to the scaled client area before it is attached.
			resizeTo(RootPanel.scale(Window.getClientWidth()),
					RootPanel.scale(Window.getClientHeight()), true);

			com.google.gwt.user.client.ui.RootPanel.get().add(this);
		}

		@Override
		public int width() {
			// Read from the live window size rather than from a stored size.
			return RootPanel.scale(Window.getClientWidth());
		}

		@Override
		public int height() {
			return RootPanel.scale(Window.getClientHeight());
		}

		@Override
		protected void doAdd(Widget w, boolean layout) {

			// After insertion, BaseWidget children get reconfigureLayout so they adapt to the root
			// panel.
			_rp.add(w, true);
			if (w instanceof BaseWidget) {
				((BaseWidget) w).reconfigureLayout();
			}
		}

		@Override
		protected boolean doRemove(Widget w, boolean layout) {
			return _rp.remove(w, true);
		}

		@Override
		protected boolean resizeOnAddOrRemove() {
			return false;
		}

		private AbsolutePanel _rp;

		public void addOverlay(BaseWidget w) {
			_rp.add(w);
		}

		public void removeOverlay(BaseWidget w) {
			_rp.remove(w);
		}

		@Override
		public void transform(int tx, int ty, List<Transform> ts) {
			// After a transform, such as a new Scale, the container is resized to the client area
			// divided by the current factor.
			super.transform(tx, ty, ts);
			resizeTo(RootPanel.scale(Window.getClientWidth()),
					RootPanel.scale(Window.getClientHeight()), true);
		}
	}

	private static class PluginRootContainer extends ContainerWidget implements
			CanHaveOverlay {

		private RootContainerPanel _cp;

		private static class RootContainerPanel extends com.google.gwt.user.client.ui.AbsolutePanel {

			public RootContainerPanel(Element e) {
				super(e);
			}
		}

		public PluginRootContainer(Element e) {

			_cp = new RootContainerPanel(e);
			initWidget(_cp);
			// Attached directly, since it wraps an element already in the document and has no GWT
			// parent to attach it.
			super.onAttach();

			Window.addResizeHandler(new ResizeHandler() {

				public void onResize(ResizeEvent event) {

					resizeTo(RootPanel.scale(event.getWidth()), RootPanel.scale(event.getHeight()));
				}
			});
			resizeTo(RootPanel.scale(Window.getClientWidth()),
					RootPanel.scale(Window.getClientHeight()));
		}

		@Override
		protected void doAdd(Widget w, boolean layout) {

			_cp.add(w);
			// Layout runs only when requested, when the container is attached and when the child
			// is a BaseWidget.
			if (layout && isAttached() && (w instanceof BaseWidget)) {
				BaseWidget.doLayout((BaseWidget) w);
			}
		}

		@Override
		protected boolean doRemove(Widget w, boolean layout) {
			return _cp.remove(w);
		}

		@Override
		protected boolean resizeOnAddOrRemove() {
			return false;
		}

		public void addOverlay(BaseWidget w) {
			_cp.add(w);
		}

		public void removeOverlay(BaseWidget w) {
			_cp.remove(w);
		}
	}

	/**
	 * _rc stays null until the first initialize. _scale starts at 1.0, meaning pixels are
	 * unchanged.
	 */
	private static ContainerWidget _rc = null;
	private static double _scale = 1.0;

	private static void initializeScale(ContainerWidget cw) {

		// With ?scale=2, _scale becomes 2 and a Scale(2) transform is applied. A missing or empty
		// value, or one that fails to parse, leaves the factor at 1.0.
		String scale = Window.Location.getParameter("scale");
		if (StringUtil.isEmptyOrNull(scale)) {
			return;
		}

		try {
			double s = Double.parseDouble(scale);
			_scale = s;
			if (s != 1.0) {
				cw.transform(new Scale(s));
			}
		} catch (Throwable t) {
		}
	}

	private static void initialize() {

		if (_rc == null) {
			JavaScriptObject rp = globalRootPanel();
			if (rp == null) {
				_rc = new RootContainer();
				// Storing the element in the global lets later modules on the same page find it
				// and take the plugin path.
				createGlobalRootPanel(_rc.element());
				initializeScale(_rc);
			} else {
				// On this path the "scale" parameter is not read.
				_rc = new PluginRootContainer(defaultParent(rp));
			}
		}
	}

	public static ContainerWidget container() {

		initialize();
		return _rc;
	}

	/**
	 * Divides and truncates: 1000 with a factor of 1.25 gives 800, and 1001 with a factor of 2
	 * gives 500.
	 */
	public static int scale(int v) {
		return (int) (v / _scale);
	}

	public static int absoluteLeft(Element e) {
		return scale(e.getAbsoluteLeft());
	}

	public static int absoluteRight(Element e) {
		return scale(e.getAbsoluteLeft()) + e.getOffsetWidth();
	}

	public static int absoluteTop(Element e) {

		return scale(e.getAbsoluteTop());
	}

	public static int absoluteBottom(Element e) {

		return scale(e.getAbsoluteTop()) + e.getOffsetHeight();
	}

	public static double scalingFactor() {
		return _scale;
	}

	/**
	 * Expects the container to exist already, created by container(), width(), height(), add() or
	 * remove(). The transform is applied only when the factor changes.
	 */
	public static void setScalingFactor(double scale) {
		if (_scale != scale) {
			_scale = scale;
			_rc.transform(new Scale(scale));
		}
	}

	public static int width() {

		initialize();
		return _rc.width();
	}

	public static int height() {

		initialize();
		return _rc.height();
	}

	public static void add(Widget w) {

		initialize();
		_rc.add(w);
	}

	public static void remove(Widget w) {
		initialize();
		_rc.remove(w);
	}

	public static void confirmExit(final String message) {
		// Each call adds another closing handler. The browser then asks the user to confirm
		// leaving the page, showing the message.
		Window.addWindowClosingHandler(new Window.ClosingHandler() {

			public void onWindowClosing(Window.ClosingEvent event) {
				event.setMessage(message);
			}
		});
	}

	private static final native JavaScriptObject globalRootPanel()
	/*-{
		return $wnd.arc_gui_gwt_widget_panel_RootPanel;
	}-*/;

	/**
	 * Falls back to the document body when there is no global or it records no parent.
	 */
	private static native Element defaultParent(JavaScriptObject rootPanel)
	/*-{
		var parent = null;
		if (rootPanel != null) {
			parent = rootPanel.parent;
		}
		if (parent == null) {
			parent = $doc.body;
		}
		return parent;  }-*/;

	private static final native JavaScriptObject createGlobalRootPanel(Element element)
	/*-{
		return $wnd.arc_gui_gwt_widget_panel_RootPanel = { parent: element };
	}-*/;

}
