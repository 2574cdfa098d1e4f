package arc.mf.object;

import arc.mf.object.lock.LockToken;

import com.google.gwt.user.client.Timer;

/**
 * The lock held on a referenced object. It is acquired when granted the token of a resolve that
 * asked for the lock (the token is null when the object does not support locking), and it renews
 * the token every renewal period until released or until a renewal fails.
 */
public class ObjectLock {

    private LockToken _token;
    private boolean _acquired;
    private Timer _renewer;

    public ObjectLock() {
        _token = null;
        _acquired = false;
        _renewer = null;
    }

    public boolean acquired() {
        return _acquired;
    }

    /**
     * Replaces any token held before without releasing it: the new one comes from the same
     * object.
     */
    public void grant(LockToken token) {
        // Stops the earlier timer first, so two timers never renew at once.
        stopRenewing();
        _token = token;
        _acquired = true;
        // A null token or a period of zero or less leaves the lock acquired without renewal.
        if (token != null && token.renewPeriodInSeconds() > 0) {
            _renewer = new Timer() {

                @Override
                public void run() {
                    if (_token == null || !_token.renew()) {
                        // The lock is lost: the next resolve with lock fetches it again.
                        stopRenewing();
                        _acquired = false;
                    }
                }
            };
            // Seconds to milliseconds, e.g. 30 gives 30000.
            _renewer.scheduleRepeating(token.renewPeriodInSeconds() * 1000);
        }
    }

    /**
     * Stops renewing and releases the token. Releasing a lock not held does nothing.
     */
    public void release() {
        stopRenewing();
        if (_token != null) {
            LockToken t = _token;
            // Cleared before release, so a release re-entered from t.release() finds no token.
            _token = null;
            t.release();
        }
        // Not acquired afterwards, even when there was no token.
        _acquired = false;
    }

    private void stopRenewing() {
        if (_renewer != null) {
            _renewer.cancel();
            _renewer = null;
        }
    }

}
