/*
 * Reports an asset update's outcome to an optional listener and, on success, asks the state
 * monitor to check the asset.
 */
package arc.mf.model.asset.messages;

import arc.mf.client.util.ActionListener;
import arc.mf.model.asset.AssetRef;
import arc.mf.model.asset.state.AssetStateChangeMonitor;
import arc.mf.object.ObjectUpdateResponse;

/**
 * Monitors asset updates.
 */
public class AssetUpdateResponse<T> extends ObjectUpdateResponse<T> {

	private AssetRef _a;
	private ActionListener _l;

	public AssetUpdateResponse(AssetRef a) {
		super(null);
		_a = a;
		_l = null;
	}

	public AssetUpdateResponse(AssetRef a, ActionListener l) {
		_a = a;
		_l = l;
	}

	@Override
	public void responded(T r) {
		// A null reply counts as failure and skips the state check; in both cases the reply is
		// then passed to the base class.
		if (r == null) {
			if (_l != null) {
				_l.executed(false);
			}
		} else {
			if (_l != null) {
				_l.executed(true);
			}
			AssetStateChangeMonitor.checkNowIf(_a);
		}
		super.responded(r);
	}

}
