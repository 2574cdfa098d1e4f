/*
 * Abstract container widget holding a lazily created list of grid event listeners. Subclasses call
 * notifySelection and notifyReload to pass each event to every registered listener, in
 * registration order.
 */
package arc.gui.gwt.widget.list;

import arc.gui.gwt.widget.ContainerWidget;

import java.util.ArrayList;
import java.util.List;

public abstract class ListGridEventNotifier extends ContainerWidget {

	private List<ListGridEventListener> _listeners;

	public void addListGridEventListener(ListGridEventListener ls) {

		if (_listeners == null) {

			_listeners = new ArrayList<ListGridEventListener>();
		}

		_listeners.add(ls);
	}

	/**
	 * Removing before any listener was added does nothing.
	 */
	public void removeListGridEventListener(ListGridEventListener ls) {

		if (_listeners == null) {

			return;
		}

		_listeners.remove(ls);
	}

	protected void notifySelection(Object o) {

		// With no listeners ever added, the list is null and notification is skipped.
		if (_listeners != null) {

			for (ListGridEventListener l : _listeners) {

				l.selected(o);
			}
		}
	}

	protected void notifyReload(long offset) {

		if (_listeners != null) {

			for (ListGridEventListener l : _listeners) {

				l.reloaded(offset);
			}
		}
	}

}
