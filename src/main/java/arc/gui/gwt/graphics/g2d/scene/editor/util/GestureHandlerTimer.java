package arc.gui.gwt.graphics.g2d.scene.editor.util;

import arc.gui.gwt.graphics.g2d.scene.editor.GestureHandler;

import com.google.gwt.event.dom.client.MouseDownEvent;
import com.google.gwt.user.client.Timer;

/**
 * A timer object for specific timing behaviour in a user gesture. Assists with
 * for example the firing of a single click events before a double click event.
 */

public class GestureHandlerTimer {
    /**
     * The pending single click action; null when none is waiting or it has already run.
     */
    private Timer _timerSingleClick;
    /**
     * Re-enables single clicks once its period ends; replaced on every call to disableSingleClick.
     */
    private Timer _timerDoubleClick;

    private static final int    SINGLE_CLICK_DELAY = 300;
    private static final int    DOUBLE_CLICK_DELAY = 500;

    // timing
    private int                 _singleClickDelay;
    private int                 _doubleClickDelay;

    // flags
    private boolean             _enableSingleClick = true;
    private boolean             _enableOnMouseMove = true;

    /**
     * Both delays are in milliseconds, as passed to Timer.schedule.
     */
    public GestureHandlerTimer(int singleClickDelay, int doubleClickDelay) {
        _singleClickDelay = singleClickDelay;
        _doubleClickDelay = doubleClickDelay;
    }

    public GestureHandlerTimer() {
        _singleClickDelay = SINGLE_CLICK_DELAY;
        _doubleClickDelay = DOUBLE_CLICK_DELAY;
    }

    public void disableSingleClick() {
        disableSingleClick(_doubleClickDelay);
    }

    /**
     * Cancels any pending single click and suppresses new ones for period milliseconds. A second
     * call restarts the window instead of stacking it.
     */
    public void disableSingleClick(int period) {
        if (_timerSingleClick != null) {
            _timerSingleClick.cancel();
            _timerSingleClick = null;
            _enableOnMouseMove = true;
        }
        if (_timerDoubleClick != null) {
            _timerDoubleClick.cancel();
        }
        _enableSingleClick = false;
        _timerDoubleClick = new Timer() {
            public void run() {
                _enableSingleClick = true;
            }
        };
        _timerDoubleClick.schedule(period);
    }

    /**
     * Runs the pending single click action immediately, if there is one.
     */

    public void fireSingleClickImmediately() {
        // The timer is cancelled before run() is called directly, so the action fires once now and
        // not again when the delay ends.
        if (_timerSingleClick != null) {
            _timerSingleClick.cancel();
            _timerSingleClick.run();
            _timerSingleClick = null;
        }
    }

    public void cancelSingleClickImmediately() {
        if (_timerSingleClick != null) {
            _timerSingleClick.cancel();
            _timerSingleClick = null;
            _enableOnMouseMove = true;
        }
    }

    /**
     * Action is fired only if double click and up have not occurred before the
     * delay.
     * 
     * @param gh The gesture handler on which an actionOnMouseDown call is made
     * @param nx,ny
     *            The normalised co-ordinates to pass to the gesture handler.
     * @param event
     *            The mouse down event
     */

    public void delayedActionOnSingleClick(final GestureHandler gh, final double nx, final double ny, MouseDownEvent event) {
        // Clicks that come in during the window set by disableSingleClick are dropped, not queued.
        if (!_enableSingleClick) {
            return;
        }
        // A newer click replaces an older pending one, so only the last click within the delay
        // fires.
        if (_timerSingleClick != null) {
            _timerSingleClick.cancel();
        }
        // Mouse move handling stays off until the pending click fires or is cancelled.
        _enableOnMouseMove = false;
        _timerSingleClick = new Timer() {
            public void run() {
                gh.actionOnMouseDown(nx, ny);
                _timerSingleClick = null;
                _enableOnMouseMove = true;
            }
        };
        _timerSingleClick.schedule(_singleClickDelay);
    }

    public boolean enableOnMouseMove() {
        return _enableOnMouseMove;
    }
}
