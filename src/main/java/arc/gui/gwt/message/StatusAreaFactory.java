package arc.gui.gwt.message;

import arc.gui.message.StatusAreaFactoryImpl;

public class StatusAreaFactory implements StatusAreaFactoryImpl {

    /**
     * Always returns null, so callers must handle a missing status area.
     */
    public arc.gui.message.StatusArea createStatusArea() {
        return null;
    }
}
