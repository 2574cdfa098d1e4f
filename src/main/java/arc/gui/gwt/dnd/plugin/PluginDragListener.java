/*
 * Resumes a drag described by a PluginTransferWidget, building its source from that widget's
 * source widget, drag widget and data.
 */
package arc.gui.gwt.dnd.plugin;

import arc.gui.gwt.dnd.DragListener;
import arc.gui.gwt.dnd.Transferable;

/**
 * Plugin-specific drag listener.
 * 
 * 
 */
class PluginDragListener extends DragListener {

    private PluginTransferWidget _ptw;

    public PluginDragListener(PluginTransferWidget ptw) {
        super(new PluginDragCopySource(ptw.sourceWidget(), new Transferable(ptw.dragWidget(), ptw
                .data())));
        _ptw = ptw;
    }

    /**
     * The null event works because PluginDragCopySource ignores it, and the proxy is placed before
     * the drag phase begins.
     */
    public void takeOver() {
        createTransferProxy(((PluginDragCopySource) source()).transferable(null), _ptw.x(), _ptw.y());
        enterDragPhase();
    }

}
