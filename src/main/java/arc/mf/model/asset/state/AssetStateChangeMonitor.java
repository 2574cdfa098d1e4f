/*
 * Keeps a process-wide static list of monitored assets and polls the server for their modification
 * times. The first add() starts a repeating GWT timer that calls checkNow every PERIOD
 * milliseconds. checkNow sends the ids of assets that are not currently being re-resolved to the
 * "asset.server.time" service. Each returned time is compared with the time a State last recorded,
 * and its listener is notified when they differ. The shared _checking flag keeps one request
 * outstanding at a time. terminate() stops the timer and drops every registration until the next
 * add().
 */
package arc.mf.model.asset.state;

import arc.mf.client.Output;
import arc.mf.client.ResponseHandler;
import arc.mf.client.future.Future;
import arc.mf.client.future.FutureResultOrError;
import arc.mf.client.util.StateChangeListener;
import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlStringWriter;
import arc.mf.model.asset.Asset;
import arc.mf.model.asset.AssetRef;
import arc.mf.session.Session;

import com.google.gwt.user.client.Timer;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * NOTE: this class is used to monitor the state of a list of assets.
 */
public class AssetStateChangeMonitor {

    /**
     * Record for one registration: the asset reference, the last server clock time seen for it (-1
     * when unknown), its listener, and whether a re-resolve is in flight.
     */
    private static class State {
        private AssetRef _asset;
        private long _stime;
        private StateChangeListener _listener;
        private boolean _updating;

        /**
         * When the reference is not yet resolved the stored time is -1, so the first polled time
         * differs from it and triggers a notification.
         */
        public State(AssetRef asset, StateChangeListener listener) {
            _asset = asset;
            if (_asset.resolved()) {
                _stime = _asset.referent().serverClockTime();
            } else {
                _stime = -1;
            }
            _listener = listener;
        }

        public boolean updating() {
            return _updating;
        }

        public long id() {
            return _asset.id();
        }

        public AssetRef asset() {
            return _asset;
        }

        /**
         * Clears the reference and resolves it again, with updating() true meanwhile so
         * uniqueIdsToCheck leaves this asset out of polls. On success the stored time becomes the
         * fetched server time, so a later poll reporting that same time notifies nobody. On error
         * only the flag is cleared.
         */
        public Future<Asset> current() {
            _asset.reset();
            _updating = true;
            return _asset.resolveInFuture().then(new FutureResultOrError<Asset>() {

                @Override
                public void result(Asset a) throws Throwable {
                    _stime = a.serverClockTime();
                    _updating = false;
                }

                @Override
                public boolean error(Throwable e) {
                    _updating = false;
                    return false;
                }
            });
        }

        /**
         * Stores the polled time and notifies only when it differs from the stored one. Example:
         * stored 100, polled 100 gives nothing; polled 105 stores 105 and fires the listener once;
         * polled -1 stores -1 silently, so a later real time will notify.
         */
        public void checkIfModified(long stime) {
            if (_stime == stime) {
                return;
            }
            _stime = stime;
            if (_stime == -1) {
                // no known server time, nothing to notify.
                return;
            }
            // object and time are different.
            _listener.notifyOfChangeInState();
        }

        /**
         * Notifies unconditionally and leaves the stored time unchanged.
         */
        public void modified() {
            _listener.notifyOfChangeInState();
        }
    }

    /**
     * Contains all the objects to 'listen to'
     */
    private static List<State> _assets = null;

    /**
     * Periodically checks the server times of the monitored assets.
     */
    private static Timer _timer = null;

    /**
     * Used to prevent checking twice in a row while waiting for the result of
     * the current check.
     */
    private static boolean _checking = false;

    /**
     * Polling interval in milliseconds for the repeating timer.
     */
    private static final int PERIOD = 2000;

    /**
     * Does nothing while the timer exists. After terminate() both the list and the timer are null,
     * so the next add() builds a fresh list and restarts polling.
     */
    private static void initialize() {
        if (_timer != null) {
            return;
        }
        if (_assets == null) {
            _assets = new ArrayList<State>();
        }
        _timer = new Timer() {

            @Override
            public void run() {
                checkNow();
            }
        };
        _timer.scheduleRepeating(PERIOD);
    }

    /**
     * Each call registers a new State even for an asset already monitored, so one asset can have
     * several listeners. The returned handle's cancel removes exactly this State and does nothing
     * after terminate(). Its current() re-resolves the asset through that same State.
     */
    public static AssetStateMonitor add(AssetRef a, StateChangeListener l) {
        initialize();
        final State state = new State(a, l);
        _assets.add(state);
        return new AssetStateMonitor() {
            public void cancel() {
                if (_assets != null) {
                    _assets.remove(state);
                }
            }

            @Override
            public Future<Asset> current() {
                return state.current();
            }
        };
    }

    /**
     * Used to indicate that the system is coming down, either because you left
     * the page or are logged out.
     */
    public static void terminate() {
        // The list and timer are set and cleared together, so a non-null list means a live timer
        // to cancel.
        if (_assets == null) {
            return;
        }
        _timer.cancel();
        _timer = null;
        _assets = null;
    }

    /**
     * Starts an immediate poll only if the asset is registered; checkNow still skips it while a
     * poll is outstanding.
     */
    public static void checkNowIf(AssetRef a) {
        if (_assets == null) {
            return;
        }
        for (State state : _assets) {
            if (state.asset().id() == a.id()) {
                checkNow();
                break;
            }
        }
    }

    public static void checkNow() {
        if (_assets == null || _assets.isEmpty()) {
            return;
        }
        // _checking stays true until the response or error handler runs, so timer ticks during a
        // slow request are dropped rather than queued.
        if (_checking) {
            return;
        }
        _checking = true;
        XmlStringWriter writer = new XmlStringWriter();
        // The TreeSet merges duplicate ids from repeated registrations into one entry, sorted
        // ascending. If every State is updating, the set is empty and the request is still sent
        // with no ids.
        Set<Long> ids = uniqueIdsToCheck();
        for (Long id : ids) {
            writer.add("id", id.longValue());
        }
        Session.execute("asset.server.time", writer.document(),
                new ResponseHandler() {
                    @Override
                    public void processResponse(XmlElement xe, List<Output> outputs) {
                        // Each stime element carries the asset id as an attribute and the time as
                        // its value. A failure while reading stops the rest of the list but still
                        // reaches the flag reset below.
                        List<XmlElement> ses = xe.elements("stime");
                        if (ses != null) {
                            try {
                                for (XmlElement se : ses) {
                                    long id = se.longValue("@id");
                                    long time = se.longValue();
                                    check(id, time);
                                }
                            } catch (Throwable e) {
                            }
                        }
                        _checking = false;
                    }

                    @Override
                    public void processError(Throwable e) {
                        _checking = false;
                    }
                });
    }

    private static Set<Long> uniqueIdsToCheck() {
        Set<Long> ids = new TreeSet<Long>();
        for (State state : _assets) {
            if (!state.updating()) {
                ids.add(state.asset().id());
            }
        }
        return ids;
    }

    /**
     * Applies the time to every State with that id, so each listener of a repeated asset is
     * evaluated separately.
     */
    private static void check(long id, long time) {
        if (_assets == null) {
            return;
        }
        for (State state : _assets) {
            if (state.asset().id() == id) {
                state.checkIfModified(time);
            }
        }
    }

    /**
     * Lets callers report a known change directly. Every State for the id is notified at once
     * without waiting for a poll, and stored times are left as they were.
     */
    public static void modified(long id) {
        if (_assets == null) {
            return;
        }
        for (State state : _assets) {
            if (state.id() == id) {
                state.modified();
            }
        }
    }

}
