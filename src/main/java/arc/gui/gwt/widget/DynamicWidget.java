package arc.gui.gwt.widget;

import arc.mf.client.util.ObjectUtil;

import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.ui.Panel;
import com.google.gwt.user.client.ui.Widget;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/** A widget that holds a widget and can tell its owner when it changes */

public class DynamicWidget extends Panel {
	
	public DynamicWidget() {
		this(null);
	}

	/**
	 * _w starts empty so setWidget does not try to detach a widget that was never
	 * attached; the null check guards the empty case.
	 */
	public DynamicWidget(Widget w) {
		setElement(DOM.createDiv());
		_listeners = null;
		_w = null;
		if ( w != null ) {
			setWidget(w);
		}
	}
	
	public void setWidth(int w) {
		setWidth(w + "px");
	}
	
	public void setWidth100() {
		setWidth("100%");
	}

	public void setHeight(int h) {
		setHeight(h + "px");
	}

	public void setHeight100() {
		setHeight("100%");
	}
	
	/** set a new widget in this panel (the old one is deleted */

	public void setWidget(Widget w) {
		// The old element is detached from the DOM and orphaned before the new one is adopted, so
		// the panel holds at most one child.
		if ( _w != null ) {
			getElement().removeChild(_w.getElement());
			orphan(_w);
		}
		_w = w;
		if ( _w != null ) {
			adopt(_w);
			getElement().appendChild(_w.getElement());
		}
		// Listeners are notified even when the new widget is null.
		changed();
	}

	/** the held widget */

	public Widget widget() {
		return _w;
	}

	/** add a dynamic widget listerner */

	public void addChangeListener(DynamicWidgetListener l) {
		if ( _listeners == null ) {
			_listeners = new Vector<DynamicWidgetListener>();
		}
		_listeners.add(l);
	}

	public void removeChangeListener(DynamicWidgetListener l) {
		if ( _listeners == null ) {
			return;
		}
		_listeners.remove(l);
	}

	public void changed() {
		if ( _listeners == null ) {
			return;
		}
		for ( DynamicWidgetListener l : _listeners ) {
			l.changed(this);
		}
	}

	/** remove the held widget */

	public boolean remove(Widget child) {
		// Returns false for any widget other than the held one, including a null argument while
		// empty.
		if ( ! ObjectUtil.equals(_w,child) ) {
			return false;
		}
		disownWidget();
		return true;
	}

	public Iterator<Widget> iterator() {
		return new WidgetIterator(this);
	}

	/** set the element to still exist but not own its children */

	protected void disownWidget() {
		// Orphans the widget but leaves its element in the DOM.
		if ( _w == null ) {
			return;
		}
		super.orphan(_w);
		_w = null;
	}

	/** a simple iterator - this is a stupid way of doing it but it seems to work... */

	private static class WidgetIterator implements Iterator<Widget> {

		private WidgetIterator(DynamicWidget dw) {
			_dw = dw;
			_w = dw.widget();
		}

		public boolean hasNext() {
			if ( _w == null ) {
				return false;
			}
			return true;
		}

		/**
		 * Yields the single held widget once; returns null instead of throwing when exhausted.
		 */
		public Widget next() {
			if ( _w == null ) {
				return null;
			}
			Widget w = _w;
			_w = null;
			return w;
		}

		public void remove() {
			_dw.disownWidget();
		}

		private DynamicWidget _dw;
		private Widget _w;
	}

	private List<DynamicWidgetListener> _listeners;
	private Widget _w;
}
