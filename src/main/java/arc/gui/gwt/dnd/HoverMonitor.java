/*
 * Repeatedly asks a hover responder whether to keep hovering. After the first delay it calls
 * dragIsHovering with initial true, and the returned value becomes the next delay, so zero or less
 * stops it. Example: if it returns 500, it is called again 500 ms later with initial false.
 */
package arc.gui.gwt.dnd;

import com.google.gwt.user.client.Timer;

class HoverMonitor {

    public static final int DEFAULT_DELAY = 1000;

    private DragHoverResponder _hr;
    private Timer _t;
    private boolean _initial;
    private int _delay;

    public HoverMonitor(DragHoverResponder hr) {
        this(hr, DEFAULT_DELAY);
    }

    public HoverMonitor(DragHoverResponder hr, int delay) {
        _hr = hr;
        _initial = true;
        _delay = delay;

        _t = new Timer() {

            @Override
            public void run() {

                _delay = _hr.dragIsHovering(_initial, _delay);
                if (_delay <= 0) {
                    _t = null;
                }
                else {
                    _initial = false;
                    _t.schedule(_delay);
                }
            }
        };
        _t.schedule(_delay);
    }

    /**
     * Once the chain stops, _t is null and cancel does nothing.
     */
    public void cancel() {
        if (_t != null) {
            _t.cancel();
        }
    }

}
