/*
 * Holds the text and bounding-shape criteria for filtering geo features, and tells registered
 * listeners when either criterion actually changes. Each setter compares against the current value
 * first, so assigning an equal value fires no notification.
 */
package arc.mf.model.geo.filter;

import arc.mf.client.util.ObjectUtil;
import arc.mf.client.util.StateChangeListener;
import arc.mf.model.geo.GeoShape;

import java.util.ArrayList;
import java.util.List;

public class GeoFeatureFilter {

	private String _text;
	private GeoShape _bounds;
	private List<StateChangeListener> _listeners;
	private int _margin;

	public GeoFeatureFilter() {
		_text = null;
		_bounds = null;
		_margin = 0;
	}

	public String text() {
		return _text;
	}

	public void setText(String text) {
		if (!ObjectUtil.equals(_text, text)) {
			_text = text;
			notifyOfChange();
		}
	}

	public GeoShape bounds() {
		return _bounds;
	}

	public void setBounds(GeoShape bounds, int margin) {
		// A change in margin alone counts as a change, even when the bounds are equal.
		if (!ObjectUtil.equals(_bounds, bounds) || (_margin != margin)) {
			_bounds = bounds;
			_margin = margin;
			notifyOfChange();
		}
	}

	public void addChangeListener(StateChangeListener l) {
		// The listener list is created on the first add; until then, removal and notification do
		// nothing.
		if (_listeners == null) {
			_listeners = new ArrayList<StateChangeListener>();
		}
		_listeners.add(l);
	}

	public void removeChangeListener(StateChangeListener l) {
		if (_listeners == null) {
			return;
		}
		_listeners.remove(l);
	}

	private void notifyOfChange() {
		if (_listeners == null) {
			return;
		}
		for (StateChangeListener l : _listeners) {
			l.notifyOfChangeInState();
		}
	}

}
