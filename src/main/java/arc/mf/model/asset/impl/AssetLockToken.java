/*
 * Lock token for an asset session lock that releases and renews the lock through server messages
 * sent on the given route. One shared flag, _ok, records whether the lock is still believed held:
 * replies to the release and renew messages update it, and both operations check it first.
 */
package arc.mf.model.asset.impl;

import arc.mf.client.ServerRoute;
import arc.mf.object.Null;
import arc.mf.object.ObjectMessageResponse;
import arc.mf.object.lock.LockToken;

public class AssetLockToken implements LockToken {

	private ServerRoute _route;
	private long _id;
	private boolean _ok;

	public AssetLockToken(ServerRoute route, long id) {

		_route = route;
		_id = id;
		// The token starts out held; only a server reply can clear it.
		_ok = true;
	}

	@Override
	public void release() {
		if (_ok) {
			new ReleaseLockMessage(_route, _id).send(new ObjectMessageResponse<Null>() {

				@Override
				public void responded(Null r) {
					// The flag is cleared only once the server confirms the release, not when the
					// message is sent.
					_ok = false;
				}
			});
		}
	}

	@Override
	public boolean renew() {
		if (!_ok) {
			return false;
		}
		// The requested timeout of 60 is twice the 30 returned by renewPeriodInSeconds, so one
		// renewal can be late without the lock running out.
		new RenewLockMessage(_route, _id, 60).send(new ObjectMessageResponse<Boolean>() {

			@Override
			public void responded(Boolean renewed) {
				// A null reply is treated as a failed renewal.
				if (renewed == null) {
					_ok = false;
				} else {
					_ok = renewed;
				}
			}
		});
		// Returns true as soon as the request is sent; the outcome only shows up in later calls
		// through _ok.
		return true;
	}

	@Override
	public int renewPeriodInSeconds() {
		return 30;
	}
}
