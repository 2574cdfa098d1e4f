package arc.gui.object.action;

import arc.mf.client.util.ActionListener;
import arc.mf.object.ObjectMessageResponse;

/**
 * Turns an object message response into an ActionListener outcome; with a null listener the
 * response is ignored.
 */
public class ActionMessageResponse<T> implements ObjectMessageResponse<T> {

	private ActionListener _l;

	public ActionMessageResponse(ActionListener l) {
		_l = l;
	}

	@Override
	public void responded(T r) {
		if (_l == null) {
			return;
		}
		if (r == null) {
			/* We cannot know for certain, but let's say it failed. */
			_l.executed(false);
		} else {
			_l.executed(true);
		}
	}
}
