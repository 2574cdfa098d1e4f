package arc.gui.gwt.widget.window;

import arc.gui.gwt.widget.BaseWidget;
import arc.gui.gwt.widget.ContainerWidget;
import arc.gui.gwt.widget.Focus;
import arc.gui.gwt.widget.FocusOnHandler;
import arc.gui.window.WindowProperties;
import arc.mf.client.util.JsArray;

import com.google.gwt.core.client.JavaScriptObject;
import com.google.gwt.user.client.Element;
import com.google.gwt.user.client.ui.AbsolutePanel;
import com.google.gwt.user.client.ui.Widget;

/**
 * Singleton that wraps a window registry kept on the host page, so separately loaded modules share
 * one window list and default parent.
 */
public class WindowManager {

	private static class PluginContainerWidget extends ContainerWidget {

		private static class RootContainerPanel extends AbsolutePanel {
			public RootContainerPanel(Element e) {
				super(e);
			}
		}

		private RootContainerPanel _cp;

		public PluginContainerWidget(Element e) {
			super();
			_cp = new RootContainerPanel(e);
			initWidget(_cp);
			// Attaches at once because the panel wraps an element already in the document and has
			// no widget parent to attach it.
			super.onAttach();
		}

		@Override
		protected void doAdd(Widget w, boolean layout) {
			_cp.add(w);
			if (layout && isAttached()) {
				if (w instanceof BaseWidget) {
					BaseWidget.doLayout((BaseWidget) w);
				}
			}
		}

		@Override
		protected boolean doRemove(Widget w, boolean layout) {
			return _cp.remove(w);
		}

		/**
		 * The parent widget should not be resized, rather likely children
		 * resizing.
		 */
		@Override
		protected boolean resizeOnAddOrRemove() {
			return false;
		}
	}

	private static WindowManager _manager = null;
	private static ContainerWidget _defaultParentWidget = null;

	private JavaScriptObject _wm;

	private WindowManager(JavaScriptObject wm) {
		_wm = wm;
	}

	/**
	 * Reuses a registry another module already placed on the page and creates one only if none
	 * exists; later calls do nothing.
	 */
	public static void initialize() {
		if (_manager == null) {
			JavaScriptObject wm = globalWindowManager();
			if (wm == null) {
				wm = createGlobalWindowManager();
			}
			_manager = new WindowManager(wm);

			// Focusing any widget inside a window brings that window to the front.
			Focus.setFocusHandler(new FocusOnHandler() {
				@Override
				public void focusOn(BaseWidget w) {
					Window ww = w.window();
					if (ww != null) {
						ww.bringToFront();
					}
				}
			});
		}
	}

	public static WindowManager manager() {
		initialize();
		return _manager;
	}

	public ContainerWidget defaultParent() {
		// Cached after first lookup; null is returned, and the lookup retried, while the registry
		// has no default parent.
		if (_defaultParentWidget == null) {
			Element pe = defaultParent(_wm);
			if (pe != null) {
				_defaultParentWidget = new PluginContainerWidget(pe);
			}
		}
		return _defaultParentWidget;
	}

	private native Element defaultParent(JavaScriptObject wm) /*-{
		if (wm) {
			if (wm.getDefaultParent) {
				return wm.getDefaultParent();
			}
		}
		return null;
	}-*/;

	private JsArray windows() {
		return new JsArray(windows(_wm));
	}

	/**
	 * A missing registry or getter yields an empty array, so visiting finds no windows.
	 */
	private native JavaScriptObject windows(JavaScriptObject wm) /*-{
		if (wm) {
			if (wm.getWindows) {
				return wm.getWindows();
			}
		}
		return [];
	}-*/;

	public void setDefaultParentWidget(ContainerWidget pw) {
		// Only the first parent set is kept; later calls are ignored, including after
		// defaultParent has wrapped a registry element.
		if (_defaultParentWidget == null) {
			_defaultParentWidget = pw;
			setDefaultParentWidget(_wm, pw.element());
		}
	}

	private static native void setDefaultParentWidget(JavaScriptObject wm,
			Element el) /*-{
		if (wm) {
			if (wm.setDefaultParent) {
				wm.setDefaultParent(el);
			}
		}
	}-*/;

	private static final native JavaScriptObject globalWindowManager() /*-{
		return $wnd.$jsmod_wm_global;
	}-*/;

	private static final native JavaScriptObject createGlobalWindowManager() /*-{
		$wnd.$jsmod_wm_global = {
		  windows : [],
		  defaultParent : null,
		  setDefaultParent : function(pe) {
		    this.defaultParent = pe;
		  },
		  getDefaultParent : function() {
		    return this.defaultParent;
		  },
		  getWindows : function() {
		    return this.windows;
		  },
		  setWindows : function(windows) {
		    this.windows = windows;
		  },
		  add : function(el) {
		    this.windows.add(el);
		  },
		  remove : function(el) {
		    function visitor(w) {
		      if (el === w) {
		        arc.mf.client.util.JsArray.remove(w,this.windows);
		        return false;
		      }
		      return true;
		    };
		    this.visit(visitor);
		  },
		  visit : function(visitor) {
		    var _wm = this;
		    var wi = this.getWindows();
		    var ks = wi.keys();
		    while (ks.hasNext()) {
		      var k = ks.next();
		      var w = wi.get(k);
		      if (!visitor(w)) {
		        break;
		      }
		    }
		  }
		};
		return $wnd.$jsmod_wm_global;
	}-*/;

	public void add(Window w) {
		JsArray windows = windows();
		windows.add(w.handle().jso());
	}

	public void remove(Window w) {
		JsArray windows = windows();
		windows.remove(w.handle().jso());
	}

	protected Window createWindow(ContainerWidget cw, WindowProperties wp) {
		return new Window(cw, wp);
	}

	/**
	 * Stops at the first visitor call returning false; the length is read once before the loop
	 * starts.
	 */
	public void visit(final WindowVisitor v) {
		JsArray windows = windows();
		int length = windows.length();
		for (int i = 0; i < length; i++) {
			JavaScriptObject w = windows.elementAt(i);
			if (!v.visit(new WindowHandle(w))) {
				break;
			}
		}
	}

	public static native void alert(String message) /*-{
		alert(message);
	}-*/;

	/**
	 * Each window gets its closed callback before its element leaves the page; a handle with no
	 * element fails here.
	 */
	public void closeAllWindows() {
		visit(new WindowVisitor() {

			@Override
			public boolean visit(WindowHandle w) {
				w.closed();
				w.element().removeFromParent();
				return true;
			}
		});
	}
}
